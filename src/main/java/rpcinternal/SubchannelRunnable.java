/*
 * run does nothing for any kind other than 0. shutdown keeps only its first reason, so running
 * this again, or after another shutdown, changes nothing.
 */
package rpcinternal;

import rpc.Status;

/** Work on a subchannel with a status; kind 0 shuts the subchannel down with it. */
public final class SubchannelRunnable implements Runnable {
    private final InternalSubchannel subchannel;
    private final Status status;
    private final int kind;

    public SubchannelRunnable(InternalSubchannel subchannel, Status status, int kind) {
        this.subchannel = subchannel;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            subchannel.shutdown(status);
        }
    }
}
