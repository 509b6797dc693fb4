/*
 * Asks the platform JobScheduler to start the SERVICE job component in the app's package no sooner
 * than the given latency; it counts as an upload controller part.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/** Schedules the upload job through Android's JobScheduler. */
public final class UploadJobScheduler extends RuntimeComponent {
    /**
     * Because one id is reused, a new schedule call replaces any job still pending under it.
     */
    static final int JOB_ID = 1;
    static final String SERVICE = "com.google.android.gms.measurement.AppMeasurementJobService";

    public UploadJobScheduler(UploadController controller) {
        super(controller);
    }

    public void schedule(long latencyMs) {
        Context context = runtime.context;
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, SERVICE))
                .setMinimumLatency(latencyMs).build();
        context.getSystemService(JobScheduler.class).schedule(job);
        runtime.log.verboseLog.logValue(latencyMs, "Upload scheduled, minimum latency in millis");
    }
}
