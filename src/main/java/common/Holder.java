/*
 * The value is final and set once at construction; it may be null.
 */
package common;

/**
 * Carries one value to a task that runs later.
 */
public final class Holder {
    public final Object value;

    public Holder(Object value) {
        this.value = value;
    }
}
