/*
 * Created by DelayedCall's constructor and scheduled for the call's timeout.
 */
package rpcinternal;

/** Fires a delayed call's deadline. */
public final class TimeoutTask {
    public final DelayedCall target;

    public TimeoutTask(DelayedCall target) {
        this.target = target;
    }
}
