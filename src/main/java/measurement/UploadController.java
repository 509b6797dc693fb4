/*
 * Holds one upload pipeline's parts and the runtime they share. Each part built with this
 * controller adds to requiredCount, and its initialize adds to initializedCount. The accessors
 * forward to the runtime's worker, config, log and clock. Work that must wait sits in queue until
 * processQueue drains it on the worker.
 */
package measurement;

import clock.DefaultClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Owns the upload components and the queue of work that waits for them. */
public final class UploadController {
    public final MeasurementRuntime runtime;
    public final ConfigProvider configProvider;
    public final AtomicBoolean initialized = new AtomicBoolean();
    public final List<Runnable> queue = new ArrayList<>();
    public UploadListener stateListener;
    public MeasurementStore store;
    public UploadPrefs prefs;
    public RecordStore recordStore;
    public NetworkMonitor networkMonitor;
    public UploadJobScheduler jobScheduler;
    public UploadTrigger trigger;
    public int initializedCount;
    public int requiredCount;

    UploadController(MeasurementRuntime runtime) {
        this.runtime = runtime;
        configProvider = new ConfigProvider(runtime.context);
    }

    public WorkerHandler getWorker() {
        return runtime.worker;
    }

    public MeasurementConfig getConfig() {
        return runtime.config;
    }

    public MeasurementLog getLog() {
        return runtime.log;
    }

    public DefaultClock getClock() {
        return runtime.clock;
    }

    public static void ensureInitialized(RuntimeComponent component) {
        // Null means the part was never built; otherwise verifyInitialized throws when its
        // initialize has not run.
        if (component == null) {
            throw new IllegalStateException("Upload component not created");
        }
        component.verifyInitialized();
    }

    /** Runs and clears the queued work, on the worker. */
    public void processQueue() {
        getWorker().verifyWorkerThread();
        // Copy then clear, so a task that enqueues more work leaves it for the next call instead
        // of changing the list being run.
        List<Runnable> work = new ArrayList<>(queue);
        queue.clear();
        getLog().verboseLog.logValue(work.size(), "Processing queued up tasks");
        for (Runnable task : work) {
            task.run();
        }
    }
}
