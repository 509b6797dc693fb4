/*
 * Wraps a microsecond count with value equality, so any VersionStamp(0) equals NONE, and two
 * stamps with the same micros are interchangeable as map keys.
 */
package model;

/** A document version, in microseconds; NONE for a document never seen. */
public final class VersionStamp {
    public static final VersionStamp NONE = new VersionStamp(0);
    public final long micros;

    public VersionStamp(long micros) {
        this.micros = micros;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionStamp && ((VersionStamp) o).micros == micros;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(micros);
    }

    @Override
    public String toString() {
        return "VersionStamp(" + micros + ")";
    }
}
