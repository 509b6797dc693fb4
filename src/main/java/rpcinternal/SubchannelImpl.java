/*
 * A thin wrapper whose only state is the InternalSubchannel it refers to.
 */
package rpcinternal;

/** The channel's handle on one of its subchannels. */
public final class SubchannelImpl {
    public final InternalSubchannel subchannel;

    public SubchannelImpl(InternalSubchannel subchannel) {
        this.subchannel = subchannel;
    }
}
