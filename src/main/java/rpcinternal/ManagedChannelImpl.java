/*
 * Tracks whether a channel is idle. A Rescheduler sets idle back to true through the channel's own
 * TaskQueue after the timeout, and exitIdleMode clears the flag and cancels that timer.
 */
package rpcinternal;

import java.util.concurrent.ScheduledExecutorService;

import rpc.Status;

/** A channel that goes idle when its idle timer fires, and leaves idle mode when it is used again. */
public final class ManagedChannelImpl {
    public static final Status SHUTDOWN_STATUS = Status.UNAVAILABLE.withDescription("Channel shutdown invoked");
    public final TaskQueue syncContext = new TaskQueue();
    public final Rescheduler idleTimer;
    /** A timeout of 0 or less turns the idle timer off. */
    public final boolean idleTimerEnabled;
    /**
     * Starts idle. Only exitIdleMode and the idle timer's task change this flag.
     */
    public boolean idle = true;

    public ManagedChannelImpl(ScheduledExecutorService scheduler, long idleTimeoutMs) {
        idleTimerEnabled = idleTimeoutMs > 0;
        idleTimer = new Rescheduler(() -> idle = true, syncContext, scheduler, idleTimeoutMs);
    }

    /** Leaves idle mode; a pending idle timer no longer fires. */
    public void exitIdleMode() {
        idle = false;
        idleTimer.cancel();
    }
}
