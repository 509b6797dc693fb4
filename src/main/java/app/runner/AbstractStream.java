/*
 * Keeps one stream's lifecycle on its worker queue, with the state moving from Initial to Open and
 * then to Healthy. Closing cancels any pending health check, raises closeCount and adjusts the
 * backoff according to the close status. close first checks that it runs on the queue, and its
 * fields are not locked.
 */
package app.runner;

import holders.ValueHolder;
import java.util.concurrent.ScheduledFuture;
import rpc.Status;
import scheduling.TimerKind;
import scheduling.WorkQueue;

/** A stream's state, kept on its worker queue: open/health-check state, backoff and close count. */
public class AbstractStream {
    /** How long a stream stays open before its health check marks it Healthy. */
    public static final long CHECK_DELAY = 10_000;

    public final WorkQueue workerQueue;
    /** The timer the health check is scheduled under. */
    public final TimerKind timerId;
    public final Backoff backoff = new Backoff();
    public StreamState state = StreamState.Initial;
    /** The pending health check, or null when none is scheduled. */
    public ValueHolder healthCheck;
    /** Raised by each close, so callbacks of an earlier run can tell they are stale. */
    public long closeCount;

    public AbstractStream(WorkQueue workerQueue, TimerKind timerId) {
        this.workerQueue = workerQueue;
        this.timerId = timerId;
    }

    public boolean isStarted() {
        // Open and Healthy both count as started; closing with Initial as the final state makes
        // this false again.
        return state != StreamState.Initial;
    }

    /** Cancels the health check, counts the close, and backs off unless the status is OK. */
    public void close(StreamState finalState, Status status) {
        workerQueue.verifyOnQueue();
        if (healthCheck != null) {
            // The holder's second slot carries the scheduled future. cancel(false) lets a check
            // that has already started finish instead of interrupting it.
            ScheduledFuture<?> pending = (ScheduledFuture<?>) healthCheck.second;
            if (pending != null) {
                pending.cancel(false);
                healthCheck.clearScheduled();
            }
            healthCheck = null;
        }
        // Raised before the state changes, so any callback that captured the old count sees a
        // mismatch from here on.
        closeCount++;
        // A clean close resets the delay to 0, and any other status grows it, so repeated failures
        // space the restarts further apart.
        if (status.isOk()) {
            backoff.reset();
        } else {
            backoff.grow();
        }
        // Set last, so the new state appears only after the health check is cancelled and the
        // backoff updated.
        state = finalState;
    }

    /** The delay before the stream may start again: 0 after a reset, doubled by each failed close. */
    public static final class Backoff {
        public long delayMs;

        public void reset() {
            delayMs = 0;
        }

        void grow() {
            // Starting from 0, a failure gives 1000 ms, then 2000, 4000, and so on up to 32000;
            // doubling that gives 64000, which is capped at 60000, and the delay stays there.
            delayMs = Math.min(Math.max(1000, delayMs * 2), 60_000);
        }
    }
}
