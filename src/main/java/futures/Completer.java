package futures;

import com.google.common.util.concurrent.b0_2;

/**
 * The writing side of a future: whoever holds the completer finishes the future once, with a
 * value, a failure or a cancellation.
 */
public final class Completer<T> {
    public final b0_2<T> future = new b0_2<>();

    public boolean set(T value) {
        return future.set(value);
    }

    public boolean setException(Throwable t) {
        return future.setException(t);
    }

    public boolean setCancelled() {
        return future.cancel(true);
    }
}
