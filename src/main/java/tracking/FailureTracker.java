/*
 * The value sits in an AtomicLong, so threads can read and replace it without locking.
 */
package tracking;

import java.util.concurrent.atomic.AtomicLong;

/** The time of the last failure, 0 while none. */
public final class FailureTracker {
    public final AtomicLong lastFailureMs = new AtomicLong();
}
