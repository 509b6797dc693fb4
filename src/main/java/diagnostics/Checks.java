/*
 * Static assertion helpers; checkState delegates to fail, so every failure message carries the
 * same internal-assertion prefix.
 */
package diagnostics;

/** Internal consistency checks: a failure is a bug, thrown as IllegalStateException. */
public final class Checks {
    /**
     * No instances; static use only.
     */
    private Checks() {
    }

    public static void fail(String message) {
        throw new IllegalStateException("INTERNAL ASSERTION FAILED: " + message);
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }
}
