/*
 * The composition root for measurement. The constructor starts a dedicated worker thread, then
 * creates each component with this runtime and initializes it before the next one is created, so
 * later components find earlier fields assigned. Each component receives the runtime before this
 * constructor finishes, so a field assigned further down is still null if a component reads it
 * during construction or initialize. Accessors and the static checks throw IllegalStateException
 * for a component that is absent or not initialized.
 */
package measurement;

import android.content.Context;
import android.os.HandlerThread;

import clock.DefaultClock;

/** Holds the measurement components; each is created here from the Context. */
public final class MeasurementRuntime {
    public final Context context;
    public final DefaultClock clock = new DefaultClock();
    public final WorkerHandler worker;
    public final MeasurementLog log = new MeasurementLog();
    public final MeasurementConfig config = new MeasurementConfig();
    public final Preferences preferences;
    public final MeasurementUtils utils;
    public final TriggerRegistrar triggerRegistrar;
    public final LifecycleTracker tracker;
    public final UploadController uploadController;
    public final UploadJobScheduler uploadScheduler;
    private final ServiceConnector serviceConnector;

    public MeasurementRuntime(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("measurement-worker");
        // The thread must be started before getLooper; on a thread that is not alive, getLooper
        // returns null.
        thread.start();
        worker = new WorkerHandler(thread.getLooper());
        // The order matters: each line can read only the fields assigned above it.
        preferences = initialized(new Preferences(this));
        utils = initialized(new MeasurementUtils(this));
        triggerRegistrar = initialized(new TriggerRegistrar(this));
        tracker = initialized(new LifecycleTracker(this));
        serviceConnector = initialized(new ServiceConnector(this));
        uploadController = new UploadController(this);
        uploadScheduler = initialized(new UploadJobScheduler(uploadController));
    }

    /**
     * Initializes the component and returns it, so creation and initialization fit a single
     * assignment.
     */
    private static <T extends RuntimeComponent> T initialized(T component) {
        component.initialize();
        return component;
    }

    public ServiceConnector getServiceConnector() {
        // The connector is checked each time before it is handed out.
        checkComponent(serviceConnector);
        return serviceConnector;
    }

    public static void checkPresent(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    /** Present, and initialized when it is a RuntimeComponent. */
    public static void checkInitialized(Object component) {
        // Null throws with the message Component not created; an object that is not a
        // RuntimeComponent passes once present.
        checkPresent(component);
        if (component instanceof RuntimeComponent) {
            ((RuntimeComponent) component).verifyInitialized();
        }
    }

    /**
     * Performs the same checks as checkInitialized.
     */
    public static void checkRegistered(RuntimeComponent component) {
        checkInitialized(component);
    }

    /**
     * Performs the same checks as checkInitialized.
     */
    public static void checkComponent(RuntimeComponent component) {
        checkInitialized(component);
    }
}
