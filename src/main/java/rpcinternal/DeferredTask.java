/*
 * Created by DelayedCall.setReady and posted on the executor it is given.
 */
package rpcinternal;

/** Lets a delayed call proceed. */
public final class DeferredTask {
    public final DelayedCall target;

    public DeferredTask(DelayedCall target) {
        this.target = target;
    }
}
