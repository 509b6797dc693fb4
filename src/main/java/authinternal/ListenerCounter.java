/*
 * update is synchronized and stores the latest count as given, replacing the previous value rather
 * than adding to it.
 */
package authinternal;

/** Keeps how many token listeners an app's auth has; updated each time one registers. */
public class ListenerCounter {
    public final Object app;
    public int count;

    public ListenerCounter(Object app) {
        this.app = app;
    }

    public synchronized void update(int listenerCount) {
        count = listenerCount;
    }
}
