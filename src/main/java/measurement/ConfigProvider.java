/*
 * Reads per-package string settings from a private SharedPreferences file.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;

/** Per-package settings kept in the app's preferences. */
public final class ConfigProvider {
    private final SharedPreferences values;

    ConfigProvider(Context context) {
        values = context.getSharedPreferences("measurement.config", Context.MODE_PRIVATE);
    }

    String get(String packageName, String name) {
        // The key is the package, a colon and the name, for example app:upload_latency_ms; returns
        // null when unset.
        return values.getString(packageName + ":" + name, null);
    }
}
