/*
 * Five log levels, each a Level that writes to android.util.Log under the tag Measurement at its
 * own priority and keeps every message in its own synchronized list.
 */
package measurement;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The measurement log, one Level a priority. */
public final class MeasurementLog {
    public final Level errorLog = new Level(Log.ERROR);
    public final Level warningLog = new Level(Log.WARN);
    public final Level infoLog = new Level(Log.INFO);
    public final Level debugLog = new Level(Log.DEBUG);
    public final Level verboseLog = new Level(Log.VERBOSE);

    /** Writes each line to android.util.Log and keeps it in entries. */
    public static final class Level {
        /**
         * Each add locks the list; iterating over it needs a synchronized block on the list.
         */
        public final List<String> entries = Collections.synchronizedList(new ArrayList<>());
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            entries.add(message);
            // println writes the message at this level's priority.
            Log.println(priority, "Measurement", message);
        }

        public void logValue(Object value, String message) {
            // For example, logValue(e, "Failed") logs Failed, a colon, a space and then the
            // value's toString.
            log(message + ": " + value);
        }

        public void logValues(String message, Object first, Object second) {
            // For example, logValues("Upload", 1, 2) logs Upload, 1, 2.
            log(message + ", " + first + ", " + second);
        }
    }
}
