// Stand-in for androidx.lifecycle's LiveData: a pending value posted under a lock, then set.
package androidx.lifecycle;

public class B_2 {
    /** Marks that no value is pending. */
    public static final Object k = new Object();
    public final Object a = new Object();
    public volatile Object f_3 = k;
    public volatile Object value;

    /** Sets the value. */
    public void l(Object newValue) {
        value = newValue;
    }
}
