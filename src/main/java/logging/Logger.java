/*
 * Static debug logging through java.util.logging, with one logger per tag.
 */
package logging;

import java.util.logging.Level;

/** Debug log, formatted only when the tag's logger is enabled at FINE. */
public final class Logger {
    private Logger() { }

    public static void debug(String tag, String fmt, Object... args) {
        java.util.logging.Logger log = java.util.logging.Logger.getLogger(tag);
        // Checking FINE first skips the String.format cost when debug logging is off.
        if (log.isLoggable(Level.FINE)) {
            log.fine(String.format(fmt, args));
        }
    }
}
