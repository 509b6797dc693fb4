/*
 * Single-method supplier handed to DeferredCallback.onAvailable.
 */
package deferred;

/** Gives a value that has become available. */
public interface ValueProvider<T> {
    T get();
}
