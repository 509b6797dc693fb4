/*
 * A named setting whose value starts at its default and can be replaced at runtime; value is
 * volatile, so a replacement is seen on other threads.
 */
package measurement;

/** A named setting; a set value replaces its default. */
public final class Flag {
    public final String name;
    public final Object defaultValue;
    public volatile Object value;

    Flag(String name, Object defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    /** The given value when not null, else the flag's value. */
    public Object get(Object given) {
        // For example, get(null) returns value and get(3L) returns 3L.
        return given != null ? given : value;
    }
}
