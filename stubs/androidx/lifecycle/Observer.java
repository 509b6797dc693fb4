// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core comes only as an AAR).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
