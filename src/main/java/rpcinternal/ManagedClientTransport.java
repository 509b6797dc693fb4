package rpcinternal;

import rpc.Status;

/** A transport that its subchannel can shut down. */
public interface ManagedClientTransport {
    /** Starts no new streams after this; reason tells why. */
    void shutdown(Status reason);
}
