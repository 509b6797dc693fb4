/*
 * Static helpers only, with no public constructor; for example concat(5, "x", "y") returns "x5y".
 */
package strings;

/** String building helpers. */
public final class Strings {
    private Strings() {
    }

    /** prefix, then the number, then suffix. */
    public static String concat(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }
}
