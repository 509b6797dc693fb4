/*
 * Counts foreground time between marks on the tracker's worker thread. timeoutTask, a Job on the
 * same worker, resets engagedMs to 0 when it runs.
 */
package measurement;

/** Adds up engagement time; its timeout ends the session. */
public final class SessionTimer {
    public final LifecycleTracker tracker;
    public final Job timeoutTask;
    public long engagedMs;
    public long markMs;
    private boolean foreground = true;

    SessionTimer(LifecycleTracker tracker) {
        this.tracker = tracker;
        timeoutTask = new Job(tracker.runtime.worker, () -> {
            engagedMs = 0;
            tracker.runtime.log.verboseLog.log("Session timed out");
        });
    }

    /** Adds the time since the last mark when it was in foreground (or forced), then marks elapsedMs. */
    public void update(boolean foreground, boolean force, long elapsedMs) {
        tracker.verifyWorkerThread();
        if (this.foreground || force) {
            // Example: with markMs 1000 and in foreground, update(false, false, 5000) adds 4000; a
            // later update(true, false, 9000) adds nothing, since the span before it was in
            // background.
            engagedMs += elapsedMs - markMs;
        }
        markMs = elapsedMs;
        this.foreground = foreground;
    }
}
