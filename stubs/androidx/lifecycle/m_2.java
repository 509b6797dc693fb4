// Stand-in for androidx.lifecycle's lifecycle event enum (only the events sent here).
package androidx.lifecycle;

public enum m_2 {
    ON_PAUSE,
    ON_STOP
}
