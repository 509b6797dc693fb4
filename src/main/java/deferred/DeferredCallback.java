/*
 * The value is fetched through the provider rather than passed directly.
 */
package deferred;

/** Told once a deferred value is available. */
public interface DeferredCallback<T> {
    void onAvailable(ValueProvider<T> provider);
}
