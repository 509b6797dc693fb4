/*
 * Retries a stream on UNAVAILABLE by replaying what it sent. Each message goes to the full history
 * and to the current Substream. For an UNAVAILABLE close with attempts left and no cancel,
 * onClosed posts a RetryRunnable that pairs the failed substream with a new one counted one
 * higher. drain later puts that count in a header, replays the history and makes the new substream
 * current.
 */
package rpcinternal;

import app.runner.DispatchRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import rpc.MetadataKey;
import rpc.Status;

/** A call's stream that replays what it sent on a new attempt when one fails with UNAVAILABLE. */
public final class RetriableStream {
    public static final MetadataKey PREVIOUS_ATTEMPTS = new MetadataKey("grpc-previous-rpc-attempts");
    public final StreamListener listener;
    private final Executor callExecutor;
    private final int maxAttempts;
    private final List<Object> sent = new ArrayList<>();
    public volatile boolean cancelled;
    public Substream current = new Substream(this, 0);

    public RetriableStream(StreamListener listener, Executor callExecutor, int maxAttempts) {
        this.listener = listener;
        this.callExecutor = callExecutor;
        this.maxAttempts = maxAttempts;
    }

    public void sendMessage(Object message) {
        sent.add(message);
        current.messages.add(message);
    }

    /** The current attempt can take more messages. */
    public void onReady() {
        callExecutor.execute(new DispatchRunnable(this, 13));
    }

    public void cancel() {
        cancelled = true;
    }

    /** An attempt closed: UNAVAILABLE is retried while attempts remain and the stream is not cancelled. */
    public void onClosed(Substream substream, Status status) {
        // For example, with maxAttempts 3: the first attempt closes with 1 < 3, so retry 1
        // follows. Its close gives 2 < 3, so retry 2 follows. That close gives 3, so no more
        // retries.
        int attempts = substream.previousAttempts + 1;
        if (!cancelled && Status.UNAVAILABLE.code.equals(status.code) && attempts < maxAttempts) {
            callExecutor.execute(new DispatchRunnable(new RetryRunnable(substream, new Substream(this, attempts)), 14));
        }
    }

    /** Replays every sent message on substream, which then becomes the current attempt. */
    public void drain(Substream substream) {
        // A cancel that lands between scheduling the retry and draining leaves the old substream
        // current.
        if (cancelled) {
            return;
        }
        substream.headers.put(PREVIOUS_ATTEMPTS, String.valueOf(substream.previousAttempts));
        substream.messages.addAll(sent);
        current = substream;
    }
}
