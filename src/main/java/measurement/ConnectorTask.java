/*
 * Sends the app's package name and version code to the connected measurement binder as a one-way
 * transaction whose code is kind. It writes the interface token first, and it logs instead of
 * sending when the service is absent or the call fails.
 */
package measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Sends the app info to the connected service as transaction kind. */
public final class ConnectorTask implements Runnable {
    static final String DESCRIPTOR = "measurement.MeasurementService";
    private final ServiceConnector connector;
    private final AppInfo appInfo;
    private final int kind;

    public ConnectorTask(ServiceConnector connector, AppInfo appInfo, int kind) {
        this.connector = connector;
        this.appInfo = appInfo;
        this.kind = kind;
    }

    @Override
    public void run() {
        MeasurementLog log = connector.runtime.log;
        IBinder service = connector.service;
        // The service stays null until connected; the task gives up rather than waiting.
        if (service == null) {
            log.errorLog.log("Failed to send app info: not connected");
            return;
        }
        // A pooled parcel, recycled in finally on every path after it is obtained.
        Parcel data = Parcel.obtain();
        try {
            // The token goes first so the receiver can check the descriptor before reading the
            // fields.
            data.writeInterfaceToken(DESCRIPTOR);
            appInfo.writeTo(data);
            // FLAG_ONEWAY returns without waiting for the remote side, so no reply parcel is
            // passed.
            service.transact(kind, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The failure is logged, not rethrown, so the task ends normally.
            log.errorLog.logValue(e, "Failed to send app info to the service");
        } finally {
            data.recycle();
        }
    }
}
