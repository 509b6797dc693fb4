/*
 * Static flag definitions with their names and default values: one Boolean and Longs in
 * milliseconds.
 */
package measurement;

/** The flags the measurement code reads, with their defaults. */
public final class Flags {
    public static final Flag SGTM_BATCH_UPLOAD = new Flag("sgtm_batch_upload", Boolean.TRUE);
    /**
     * 5000 ms is five seconds.
     */
    public static final Flag UPLOAD_LATENCY = new Flag("sgtm_upload_latency_ms", 5000L);
    /**
     * 900000 ms is fifteen minutes.
     */
    public static final Flag DEFAULT_UPLOAD_LATENCY = new Flag("upload_latency_ms", 900000L);
    /**
     * 86400000 ms is twenty-four hours.
     */
    public static final Flag TRIGGER_URI_MAX_AGE = new Flag("trigger_uri_max_age_ms", 86400000L);

    private Flags() {
    }
}
