/*
 * Returns milliseconds since the Unix epoch from the system clock, which can jump when the device
 * time changes.
 */
package clock;

/** The wall clock. */
public final class DefaultClock {
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
