/*
 * Holds only the channel that the work acts on.
 */
package rpcinternal;

/** Work on a channel, run in its sync context. */
public final class ChannelTask {
    public final ManagedChannelImpl channel;

    public ChannelTask(ManagedChannelImpl channel) {
        this.channel = channel;
    }
}
