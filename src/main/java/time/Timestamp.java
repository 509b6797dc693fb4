/*
 * Splits a Date's millisecond time with floor division so that nanoseconds stay non-negative
 * before the epoch: -1500 ms gives seconds -2 and nanoseconds 500,000,000.
 */
package time;

import java.util.Date;

/** A point in time: seconds since the epoch and nanoseconds within the second. */
public final class Timestamp {
    public final long seconds;
    public final int nanoseconds;

    public Timestamp(long seconds, int nanoseconds) {
        this.seconds = seconds;
        this.nanoseconds = nanoseconds;
    }

    public Timestamp(Date date) {
        this(Math.floorDiv(date.getTime(), 1000), (int) Math.floorMod(date.getTime(), 1000) * 1_000_000);
    }
}
