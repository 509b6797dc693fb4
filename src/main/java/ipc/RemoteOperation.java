/*
 * Implementations may complete the future during execute or later; a RemoteException thrown by
 * execute reaches the caller.
 */
package ipc;

import android.os.RemoteException;
import com.google.common.util.concurrent.SettableFuture;

/** One call on a bound service: it completes resultFuture, now or when the service answers. */
public interface RemoteOperation<S, T> {
    void execute(S service, SettableFuture<T> resultFuture) throws RemoteException;
}
