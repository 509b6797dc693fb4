/*
 * A Runnable that posts itself on the worker, so cancel can remove it by identity.
 */
package measurement;

/** Work that runs once on the worker after a delay unless cancelled. */
public final class Job implements Runnable {
    private final WorkerHandler worker;
    private final Runnable action;

    public Job(WorkerHandler worker, Runnable action) {
        this.worker = worker;
        this.action = action;
    }

    public void schedule(long delayMs) {
        // Cancelling first makes a reschedule replace any pending run instead of adding a second
        // one.
        cancel();
        worker.postDelayed(this, delayMs);
    }

    public void cancel() {
        // Removes every pending post of this instance; one that is already running continues.
        worker.removeCallbacks(this);
    }

    @Override
    public void run() {
        action.run();
    }
}
