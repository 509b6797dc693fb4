/*
 * Wraps one final MeasurementRuntime reference so that a dispatch receives it as a single object.
 */
package tasks;

import measurement.MeasurementRuntime;

/** Runtime work handed to a dispatch. */
public final class RuntimeTask {
    public final MeasurementRuntime runtime;

    public RuntimeTask(MeasurementRuntime runtime) {
        this.runtime = runtime;
    }
}
