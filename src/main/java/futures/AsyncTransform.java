/*
 * A single-method asynchronous mapping that returns a Guava ListenableFuture.
 */
package futures;

import com.google.common.util.concurrent.ListenableFuture;

/** Turns an input into a future of the output. */
public interface AsyncTransform<I, O> {
    ListenableFuture<O> apply(I input);
}
