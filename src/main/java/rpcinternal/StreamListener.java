/*
 * notifyReady never calls the listener itself. For each notice, it posts a CallbackTask for the
 * listener, wrapped in a DispatchRunnable, to the call executor.
 */
package rpcinternal;

import app.runner.DispatchRunnable;

import java.util.concurrent.Executor;

import rpc.CallListener;

/** Hands a stream's notices to its call's listener on the call executor. */
public final class StreamListener {
    private final CallListener listener;
    private final Executor callExecutor;

    public StreamListener(CallListener listener, Executor callExecutor) {
        this.listener = listener;
        this.callExecutor = callExecutor;
    }

    public void notifyReady() {
        callExecutor.execute(new DispatchRunnable(new CallbackTask(listener), 12));
    }
}
