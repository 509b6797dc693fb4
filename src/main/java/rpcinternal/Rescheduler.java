/*
 * Debounces a task: each reschedule replaces the previous wake-up with a new one delayMs later,
 * which posts a DispatchRunnable wrapping this Rescheduler to the sync context. timer.scheduled
 * says whether the task is still due. cancel clears it, and runNow clears it and runs the task at
 * once.
 */
package rpcinternal;

import app.runner.DispatchRunnable;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Runs its task on the sync context once the delay has passed after reschedule(), unless cancelled. */
public final class Rescheduler {
    private final Runnable task;
    private final TaskQueue syncContext;
    private final ScheduledExecutorService scheduler;
    private final long delayMs;
    public final Timer timer = new Timer();
    public ScheduledFuture<?> wakeUp;

    public Rescheduler(Runnable task, TaskQueue syncContext, ScheduledExecutorService scheduler, long delayMs) {
        this.task = task;
        this.syncContext = syncContext;
        this.scheduler = scheduler;
        this.delayMs = delayMs;
    }

    /** Whether the task is still due; a wake-up after a cancel does nothing. */
    public static final class Timer {
        /**
         * volatile, so a write from reschedule, cancel or runNow is seen by isScheduled on any
         * thread.
         */
        volatile boolean scheduled;

        public boolean isScheduled() {
            return scheduled;
        }
    }

    public void reschedule() {
        timer.scheduled = true;
        if (wakeUp != null) {
            // cancel(false) leaves alone a wake-up that has already started; it only stops one
            // that hasn't started yet.
            wakeUp.cancel(false);
        }
        wakeUp = scheduler.schedule(
                () -> syncContext.execute(new DispatchRunnable(this, 11)), delayMs, TimeUnit.MILLISECONDS);
    }

    public void cancel() {
        timer.scheduled = false;
    }

    public void runNow() {
        timer.scheduled = false;
        task.run();
    }
}
