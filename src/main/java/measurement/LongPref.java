/*
 * A single long kept in SharedPreferences under a fixed key.
 */
package measurement;

import android.content.SharedPreferences;

/** A long kept in preferences; 0 while unset. */
public final class LongPref {
    private final SharedPreferences prefs;
    private final String key;

    LongPref(SharedPreferences prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long get() {
        return prefs.getLong(key, 0L);
    }

    public void set(long value) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so a
        // following get sees it.
        prefs.edit().putLong(key, value).apply();
    }
}
