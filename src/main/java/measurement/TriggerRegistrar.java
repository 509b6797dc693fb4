// Stand-in for the ad services side of trigger registration, which is not rebuilt.
package measurement;

/** Registers the app's attribution trigger. */
public final class TriggerRegistrar extends RuntimeComponent {
    public Job pendingJob;
    /**
     * Volatile, so a thread other than the writer reads the latest registration time.
     */
    public volatile long registeredAtMs;

    TriggerRegistrar(MeasurementRuntime runtime) {
        super(runtime);
    }

    /** The registration time is recorded and logged. */
    void registerTrigger() {
        // Wall-clock milliseconds since the epoch, unlike the uptime stamps of raw_events.
        registeredAtMs = System.currentTimeMillis();
        runtime.log.infoLog.logValue(registeredAtMs, "Trigger registered at");
    }
}
