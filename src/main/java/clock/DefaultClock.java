package clock;

/**
 * The wall clock. Callers read System.currentTimeMillis() themselves after checking they hold one.
 */
public final class DefaultClock {
}
