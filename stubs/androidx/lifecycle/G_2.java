// Stand-in for androidx.lifecycle's process lifecycle owner: its counters, flags and event registry.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class G_2 {
    /** Started and resumed activity counts. */
    public int a;
    public int b;
    /** Whether ON_PAUSE and ON_STOP were sent. */
    public boolean c;
    public boolean d;
    public final Registry f = new Registry();

    /** Keeps the events sent, in order. */
    public static final class Registry {
        public final List<Lifecycle.Event> events = new ArrayList<>();

        public void e(Lifecycle.Event event) {
            events.add(event);
        }
    }
}
