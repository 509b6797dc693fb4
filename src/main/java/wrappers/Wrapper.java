/*
 * A final field, so the task that runs later sees the reference it was built with.
 */
package wrappers;

/** Carries one object to a task that runs later. */
public final class Wrapper {
    public final Object inner;

    public Wrapper(Object inner) {
        this.inner = inner;
    }
}
