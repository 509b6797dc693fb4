/*
 * Gives each component the shared runtime and a one-time initialization flag. Components built
 * through an UploadController also report their creation and their initialization to its counters.
 */
package measurement;

/** A part of the runtime: created, initialized once, then used on the worker thread. */
public abstract class RuntimeComponent {
    public final MeasurementRuntime runtime;
    final UploadController controller;
    private boolean initialized;

    RuntimeComponent(MeasurementRuntime runtime) {
        this.runtime = runtime;
        // Standalone components have no controller, so initialize counts them nowhere.
        this.controller = null;
    }

    /** A part of an upload controller, which counts its parts and their initializations. */
    RuntimeComponent(UploadController controller) {
        this.runtime = controller.runtime;
        this.controller = controller;
        controller.requiredCount++;
    }

    public void initialize() {
        // A second call throws before touching the flag or the controller's count, so each part
        // adds at most one to initializedCount.
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        initialized = true;
        if (controller != null) {
            controller.initializedCount++;
        }
    }

    public void verifyInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public void verifyWorkerThread() {
        runtime.worker.verifyWorkerThread();
    }
}
