/*
 * Posts work to the given Looper and checks that callers run on its thread.
 */
package measurement;

import android.os.Handler;
import android.os.Looper;

/** The runtime's worker: a Handler on the runtime's own thread. */
public final class WorkerHandler extends Handler {
    WorkerHandler(Looper looper) {
        super(looper);
    }

    public void verifyWorkerThread() {
        // A thread without a Looper gets null here, which never matches, so the check throws.
        if (Looper.myLooper() != getLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
