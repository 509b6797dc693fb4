/*
 * Keeps at most one binding to the SERVICE component in the app's own package, plus the work
 * waiting on it. runWhenConnected runs a task at once when service is set; otherwise it adds the
 * task to pending and calls connect. The binder arrives on the worker, where onServiceConnected
 * stores it and drains pending, and a disconnect clears service so later work binds again. Every
 * state check runs on the worker thread.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/** Binds to the measurement service and runs the work that waits for it. */
public final class ServiceConnector extends RuntimeComponent {
    static final String SERVICE = "com.google.android.gms.measurement.AppMeasurementService";
    public final ServiceConnectionTask connection = new ServiceConnectionTask(this);
    public final List<Runnable> pending = new ArrayList<>();
    public IBinder service;
    /**
     * True from a successful bindService call until the first callback, so repeated connect calls
     * bind only once.
     */
    private boolean connecting;

    ServiceConnector(MeasurementRuntime runtime) {
        super(runtime);
    }

    public boolean isConnected() {
        verifyWorkerThread();
        return service != null;
    }

    /** Binds unless connected or already binding. */
    public void connect() {
        verifyWorkerThread();
        if (service != null || connecting) {
            return;
        }
        Intent intent = new Intent().setComponent(new ComponentName(runtime.context, SERVICE));
        connecting = runtime.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        // bindService returned false, so connecting stays false and the next connect tries again.
        if (!connecting) {
            runtime.log.errorLog.log("Unable to bind to the measurement service");
        }
    }

    void onServiceConnected(IBinder binder) {
        verifyWorkerThread();
        connecting = false;
        service = binder;
        // With no binder, service stays null and pending keeps its tasks for a later connection.
        if (binder == null) {
            runtime.log.errorLog.log("Measurement service connected without a binder");
            return;
        }
        // Copy then clear, so work that a task adds to pending waits for the next connection
        // rather than changing the list being looped over.
        List<Runnable> work = new ArrayList<>(pending);
        pending.clear();
        for (Runnable task : work) {
            task.run();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        verifyWorkerThread();
        service = null;
        connecting = false;
        runtime.log.verboseLog.logValue(name.getClassName(), "Disconnected from the measurement service");
    }

    /** The app's package and, when withVersion, its version code. */
    public AppInfo buildAppInfo(boolean withVersion) {
        String packageName = runtime.context.getPackageName();
        // Stays 0 when withVersion is false or the package lookup fails.
        long version = 0L;
        try {
            if (withVersion) {
                version = runtime.context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            runtime.log.errorLog.logValue(packageName, "Package not found");
        }
        return new AppInfo(packageName, version);
    }

    /** Runs the task now when connected; else keeps it and connects. */
    public void runWhenConnected(Runnable task) {
        if (isConnected()) {
            task.run();
        } else {
            pending.add(task);
            connect();
        }
    }
}
