/*
 * A main-thread FIFO queue of fragment Runnables that is drained on demand.
 */
package fragment;

import android.os.Looper;
import java.util.ArrayList;

/** Runs the fragment actions queued for it, on the main thread. */
public class FragmentManager {
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();

    /** Runs every pending action, including those queued meanwhile; true if any ran. */
    public boolean execPendingActions(boolean allowStateLoss) {
        // Comparing loopers rejects any non-main thread, including one with no looper, where
        // myLooper returns null.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called from main thread of fragment host");
        }
        boolean ran = false;
        // Emptiness is checked again on each pass, so actions queued by a running action also run
        // in this call.
        while (!pendingActions.isEmpty()) {
            // remove(0) takes the oldest action, keeping FIFO order.
            pendingActions.remove(0).run();
            ran = true;
        }
        return ran;
    }
}
