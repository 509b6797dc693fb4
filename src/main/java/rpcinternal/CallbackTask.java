/*
 * Holds the target listener. StreamListener.notifyReady creates one of these for each ready
 * notice.
 */
package rpcinternal;

import rpc.CallListener;

/** A notice for a call's listener, run on the call executor. */
public final class CallbackTask {
    public final CallListener listener;

    public CallbackTask(CallListener listener) {
        this.listener = listener;
    }
}
