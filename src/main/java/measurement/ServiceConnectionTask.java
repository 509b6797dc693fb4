/*
 * Hands service binding callbacks, which Android delivers on the main thread, to the runtime's
 * worker, so the connector's state changes only there. A connect is forwarded with its binder to
 * ServiceConnector.onServiceConnected, while a disconnect posts a DispatchRunnable built over this
 * task.
 */
package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.runner.DispatchRunnable;

/** The connector's binding; its callbacks go to the worker. */
public final class ServiceConnectionTask implements ServiceConnection {
    public final ServiceConnector connector;

    ServiceConnectionTask(ServiceConnector connector) {
        this.connector = connector;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        connector.runtime.worker.post(() -> connector.onServiceConnected(binder));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        connector.runtime.worker.post(new DispatchRunnable(this, 24));
    }
}
