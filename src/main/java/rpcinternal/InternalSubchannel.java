/*
 * Tracks a subchannel's active transport and one retired by an address change. updateAddress moves
 * the active transport aside and, after the delay, posts a SubchannelTask to the sync context.
 * shutdown records its reason once and shuts down both transports. No field is guarded by a lock,
 * so calls belong in the sync context.
 */
package rpcinternal;

import app.runner.DispatchRunnable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import rpc.Status;

/** A subchannel's transport; one left behind by an address change is shut down after a delay. */
public final class InternalSubchannel {
    public final TaskQueue syncContext;
    public ManagedClientTransport activeTransport;
    public ManagedClientTransport shutdownDueToUpdateTransport;
    public ScheduledFuture<?> shutdownDueToUpdateTask;
    public Status shutdownReason;

    public InternalSubchannel(TaskQueue syncContext) {
        this.syncContext = syncContext;
    }

    /** The address changed: the active transport is shut down after delayMs. Call in the sync context. */
    public void updateAddress(ScheduledExecutorService scheduler, long delayMs) {
        shutdownDueToUpdateTransport = activeTransport;
        activeTransport = null;
        // The scheduler thread only hands the work to syncContext, so the shutdown itself runs in
        // the sync context.
        shutdownDueToUpdateTask = scheduler.schedule(
                () -> syncContext.execute(new DispatchRunnable(new SubchannelTask(this), 7)),
                delayMs, TimeUnit.MILLISECONDS);
    }

    /** Shuts down every transport once; later calls do nothing. */
    public void shutdown(Status reason) {
        if (shutdownReason != null) {
            return;
        }
        shutdownReason = reason;
        // A retirement that is still waiting is cancelled, and its transport is shut down now with
        // the same reason.
        if (shutdownDueToUpdateTask != null) {
            shutdownDueToUpdateTask.cancel(false);
            shutdownDueToUpdateTask = null;
            shutdownDueToUpdateTransport.shutdown(reason);
            shutdownDueToUpdateTransport = null;
        }
        if (activeTransport != null) {
            activeTransport.shutdown(reason);
        }
    }
}
