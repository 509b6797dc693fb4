/*
 * Backed by LinkedHashMap; the capacity only sets the initial table size, and the map grows past
 * it.
 */
package collection;

import java.util.LinkedHashMap;

/** A map that keeps insertion order, sized for the given capacity. */
public class ArrayMap<K, V> extends LinkedHashMap<K, V> {
    public ArrayMap(int capacity) {
        super(capacity);
    }
}
