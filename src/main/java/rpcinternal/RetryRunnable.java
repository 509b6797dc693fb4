/*
 * Pairs a failed attempt with its replacement, which onClosed creates counted one higher.
 */
package rpcinternal;

/** Moves a stream from the attempt that failed (owner) to its next attempt (substream). */
public final class RetryRunnable {
    public final Substream owner;
    public final Substream substream;

    public RetryRunnable(Substream owner, Substream substream) {
        this.owner = owner;
        this.substream = substream;
    }
}
