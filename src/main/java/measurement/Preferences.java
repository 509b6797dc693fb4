/*
 * Keeps the runtime's saved flags in the private measurement.prefs preferences file; each BoolPref
 * binds one key of it, as appBackgrounded binds app_backgrounded.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;

/** The runtime's saved state. */
public final class Preferences extends RuntimeComponent {
    public final BoolPref appBackgrounded;

    Preferences(MeasurementRuntime runtime) {
        super(runtime);
        SharedPreferences prefs = runtime.context.getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
        appBackgrounded = new BoolPref(prefs, "app_backgrounded");
    }

    /** A boolean kept in preferences. */
    public static final class BoolPref {
        private final SharedPreferences prefs;
        private final String key;

        BoolPref(SharedPreferences prefs, String key) {
            this.prefs = prefs;
            this.key = key;
        }

        public void set(boolean value) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so set does not block the caller.
            prefs.edit().putBoolean(key, value).apply();
        }
    }
}
