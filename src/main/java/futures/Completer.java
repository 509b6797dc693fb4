/*
 * Each setter returns false when the future is already done, so only the first completion takes
 * effect.
 */
package futures;

import com.google.common.util.concurrent.SettableFuture;

/**
 * The writing side of a future: whoever holds the completer finishes the future once, with a
 * value, a failure or a cancellation.
 */
public final class Completer<T> {
    public final SettableFuture<T> future = SettableFuture.create();

    public boolean set(T value) {
        return future.set(value);
    }

    public boolean setException(Throwable t) {
        return future.setException(t);
    }

    public boolean setCancelled() {
        // cancel(true) also marks the future as interrupted.
        return future.cancel(true);
    }
}
