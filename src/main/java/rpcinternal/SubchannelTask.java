/*
 * Built by updateAddress and posted to the sync context after its delay.
 */
package rpcinternal;

/** Work on a subchannel, run in its sync context. */
public final class SubchannelTask {
    public final InternalSubchannel subchannel;

    public SubchannelTask(InternalSubchannel subchannel) {
        this.subchannel = subchannel;
    }
}
