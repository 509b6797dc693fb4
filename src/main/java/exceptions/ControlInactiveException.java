/*
 * Checked exception carrying only a message; callers must declare or catch it.
 */
package exceptions;

/** Fails an operation that a camera control dropped because it became inactive. */
public final class ControlInactiveException extends Exception {
    public ControlInactiveException(String message) {
        super(message);
    }
}
