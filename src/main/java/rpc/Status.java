/*
 * An immutable outcome. withDescription returns a copy with the same code, so the shared constants
 * stay unchanged.
 */
package rpc;

/** The outcome of a call: a code and an optional description. */
public final class Status {
    public static final Status OK = new Status("OK", null);
    public static final Status DEADLINE_EXCEEDED = new Status("DEADLINE_EXCEEDED", null);
    public static final Status UNAVAILABLE = new Status("UNAVAILABLE", null);

    public final String code;
    public final String description;

    private Status(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public boolean isOk() {
        // Checks only the code, so a Status with code OK counts as success whatever its
        // description.
        return "OK".equals(code);
    }

    public Status withDescription(String description) {
        return new Status(code, description);
    }
}
