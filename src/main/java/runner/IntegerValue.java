/*
 * Immutable holder of a single int, set at construction.
 */
package runner;

/** An integer carried with a request, such as its sequence number. */
public final class IntegerValue {
    public final int value;

    public IntegerValue(int value) {
        this.value = value;
    }
}
