/*
 * Immutable record of a move to the background, tied to its owning SessionTimer.
 */
package measurement;

/** The app went to the background at these times. */
public final class BackgroundTask {
    public final SessionTimer owner;
    /**
     * The elapsed time and the timestamp are kept as separate values.
     */
    public final long elapsedMs;
    public final long timestampMs;

    public BackgroundTask(SessionTimer owner, long elapsedMs, long timestampMs) {
        this.owner = owner;
        this.elapsedMs = elapsedMs;
        this.timestampMs = timestampMs;
    }
}
