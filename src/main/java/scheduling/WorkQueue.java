/*
 * A single-threaded scheduler on one daemon thread, which the thread factory records for the
 * verify methods. afterExecute checks each finished future and hands any exception its task threw
 * to a DispatchRunnable. schedule returns a ValueHolder whose second field holds the future; the
 * holder's lock makes sure that field is stored before the task can run.
 */
package scheduling;

import app.dispatch.DispatchRunnable;
import holders.ValueHolder;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One serial queue: its tasks run one at a time on its own thread, delayed ones after their delay. */
public class WorkQueue {
    private final ScheduledThreadPoolExecutor service;
    private volatile Thread thread;
    public final Executor executor;

    public WorkQueue() {
        service = new ScheduledThreadPoolExecutor(1, r -> {
            Thread t = new Thread(r, "WorkQueue");
            t.setDaemon(true);
            // The thread field is volatile, so verify calls on other threads see the recorded
            // thread.
            return thread = t;
        }) {
            /** A task that failed is an internal error: rethrown on the queue's thread, not swallowed. */
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                // t is set only when this rethrow itself passes back through here.
                if (t == null && r instanceof Future && ((Future<?>) r).isDone() && !((Future<?>) r).isCancelled()) {
                    try {
                        ((Future<?>) r).get();
                    } catch (ExecutionException e) {
                        new DispatchRunnable(e.getCause(), 11).run();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, which catching InterruptedException
                        // cleared.
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        executor = service;
    }

    /** Throws unless called on this queue's thread. */
    public void verifyOnQueue() {
        verifyIsCurrentThread();
    }

    public void verifyIsCurrentThread() {
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Must be called on the work queue, not on " + Thread.currentThread().getName());
        }
    }

    /** Runs r on the queue after delayMs; the handle's second holds the pending future until it fires. */
    public ValueHolder schedule(TimerKind timer, long delayMs, Runnable r) {
        ValueHolder task = new ValueHolder(this, r, null);
        // The lock keeps the task from firing before its future is stored.
        synchronized (task) {
            task.second = service.schedule(() -> {
                // The empty block only waits until schedule leaves its synchronized block.
                synchronized (task) { }
                new DispatchRunnable(task, 12).run();
            }, delayMs, TimeUnit.MILLISECONDS);
        }
        return task;
    }
}
