/*
 * Keeps first_open_time as a LongPref in the private measurement.upload file, apart from the
 * runtime's measurement.prefs, and counts as a controller part.
 */
package measurement;

import android.content.Context;

/** The upload controller's saved state. */
public final class UploadPrefs extends RuntimeComponent {
    public final LongPref firstOpenTime;

    public UploadPrefs(UploadController controller) {
        super(controller);
        firstOpenTime = new LongPref(runtime.context.getSharedPreferences("measurement.upload", Context.MODE_PRIVATE), "first_open_time");
    }
}
