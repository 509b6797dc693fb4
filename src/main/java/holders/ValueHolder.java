/*
 * A mutable three-field holder whose slots are reassigned in place by its users.
 */
package holders;

/**
 * Three slots whose meaning depends on the task that holds them: a cancellation token (or the
 * owner's handle), the work, and the scheduled handle of that work.
 */
public class ValueHolder {
    public Object cancellationToken;
    public Object first;
    public Object second;

    public ValueHolder(Object cancellationToken, Object first, Object second) {
        this.cancellationToken = cancellationToken;
        this.first = first;
        this.second = second;
    }

    /** Forgets the scheduled handle once the work is about to run. */
    public void clearScheduled() {
        // Only the scheduled handle is cleared; the token and the work stay in place.
        second = null;
    }
}
