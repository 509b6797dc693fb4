/*
 * Holds a session's handler and its int listener with a volatile active flag, so a change to that
 * flag on one thread is seen by readers on others.
 */
package session;

import android.os.Handler;

import java.util.function.IntConsumer;

/** A session whose callbacks reach its listener on its dispatcher. */
public final class Session {
    public final Handler dispatcher;
    public final IntConsumer listener;
    public volatile boolean active = true;

    public Session(Handler dispatcher, IntConsumer listener) {
        this.dispatcher = dispatcher;
        this.listener = listener;
    }

    public boolean isActive() {
        return active;
    }
}
