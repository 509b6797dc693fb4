/*
 * Holds work for a call until the real call is ready or its deadline fires. The constructor
 * schedules a TimeoutTask, and setReady posts a DeferredTask. Whichever of proceed and onTimeout
 * first finds pending non-null decides the outcome. Both leave pending null, which tells enqueue
 * to run new work at once unless status records a timeout.
 */
package rpcinternal;

import app.runner.DispatchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import rpc.Status;

/** A call that queues its work until the real call is ready, or drops it when its deadline passes first. */
public final class DelayedCall {
    private List<Runnable> pending = new ArrayList<>();
    /** DEADLINE_EXCEEDED once the deadline passed before the call proceeded. */
    public Status status;

    public DelayedCall(ScheduledExecutorService scheduler, long timeoutMs) {
        scheduler.schedule(new DispatchRunnable(new TimeoutTask(this), 6), timeoutMs, TimeUnit.MILLISECONDS);
    }

    /** Queues work until the call proceeds; after that it runs at once, and after a timeout never. */
    public void enqueue(Runnable work) {
        synchronized (this) {
            if (pending != null) {
                pending.add(work);
                return;
            }
        }
        if (status == null) {
            work.run();
        }
    }

    /** The real call is ready: the queued work runs on executor. */
    public void setReady(Executor executor) {
        executor.execute(new DispatchRunnable(new DeferredTask(this), 5));
    }

    /** Runs the queued work in order, unless the call already proceeded or timed out. */
    public void proceed() {
        List<Runnable> work;
        synchronized (this) {
            // Taking the list and nulling it under the lock means only the first proceed gets the
            // work, and no proceed gets it after a timeout.
            work = pending;
            pending = null;
        }
        // The work runs outside the lock, so a slow task doesn't hold up enqueue or onTimeout.
        if (work != null) {
            for (Runnable r : work) {
                r.run();
            }
        }
    }

    public synchronized void onTimeout() {
        if (pending != null) {
            pending = null;
            status = Status.DEADLINE_EXCEEDED.withDescription("Deadline passed before the call started");
        }
    }
}
