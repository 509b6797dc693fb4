// Stand-in for androidx.lifecycle's LiveData: a pending value posted under a lock, then set.
package androidx.lifecycle;

public class LiveData {
    /** Marks that no value is pending. */
    public static final Object NOT_SET = new Object();
    public final Object mDataLock = new Object();
    public volatile Object mPendingData = NOT_SET;
    public volatile Object value;

    public void setValue(Object newValue) {
        // Unlike LiveData: no thread check, no observers.
        value = newValue;
    }
}
