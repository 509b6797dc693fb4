// Stand-in for androidx.lifecycle's process lifecycle owner: its counters, flags and event registry.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class ProcessLifecycleOwner {
    /** Started and resumed activity counts. */
    public int startedCounter;
    public int resumedCounter;
    /** Whether ON_PAUSE and ON_STOP were sent. */
    public boolean pauseSent;
    public boolean stopSent;
    public final Registry registry = new Registry();

    /** Keeps the events sent, in order. */
    public static final class Registry {
        public final List<Lifecycle.Event> events = new ArrayList<>();

        public void handleLifecycleEvent(Lifecycle.Event event) {
            // Only records; LifecycleRegistry would also change state and notify observers.
            events.add(event);
        }
    }
}
