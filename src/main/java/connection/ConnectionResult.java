/*
 * The immutable outcome of one attempt; resolution and message may be null, for example when an
 * attempt has only a status code.
 */
package connection;

import android.app.PendingIntent;

/** The outcome of a connection attempt: a status code, a resolution to start, or a message. */
public final class ConnectionResult {
    public final int statusCode;
    public final PendingIntent resolution;
    public final String message;

    public ConnectionResult(int statusCode, PendingIntent resolution, String message) {
        this.statusCode = statusCode;
        this.resolution = resolution;
        this.message = message;
    }
}
