/*
 * A runtime component holding an inBackground flag, false at first, and a session timer built with
 * this tracker as its owner.
 */
package measurement;

/** Follows the app between foreground and background. */
public final class LifecycleTracker extends RuntimeComponent {
    public final SessionTimer sessionTimer;
    public boolean inBackground;

    LifecycleTracker(MeasurementRuntime runtime) {
        super(runtime);
        sessionTimer = new SessionTimer(this);
    }
}
