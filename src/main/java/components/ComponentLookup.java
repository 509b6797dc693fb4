/*
 * Stores instances in lists under QualifiedType keys, and every access locks the map. A lookup by
 * Class wraps it in an unqualified QualifiedType, so it never finds an instance registered with a
 * qualifier.
 */
package components;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/** A component container: instances registered under qualified types; a type may hold several. */
public class ComponentLookup {
    private final Map<QualifiedType<?>, List<Object>> components = new HashMap<>();

    public <T> ComponentLookup add(QualifiedType<T> type, T instance) {
        synchronized (components) {
            // Adding under a type that is already registered appends to its list, so earlier
            // registrations stay first and the same instance can appear twice.
            components.computeIfAbsent(type, k -> new ArrayList<>()).add(instance);
        }
        return this;
    }

    /** The first instance registered under the type, or null when there is none. */
    public Object getQualified(QualifiedType<?> type) {
        synchronized (components) {
            List<Object> list = components.get(type);
            // Only the first registered instance is returned, so a later addition under the same
            // type never replaces it here.
            return list == null ? null : list.get(0);
        }
    }

    public Object get(Class<?> type) {
        return getQualified(QualifiedType.of(type));
    }

    public Set<Object> setOf(QualifiedType<?> type) {
        synchronized (components) {
            List<Object> list = components.get(type);
            // Returns a new set on every call, so changing it leaves the container untouched;
            // duplicate registrations collapse into one element.
            return list == null ? new HashSet<>() : new HashSet<>(list);
        }
    }

    /** Looks the type up each time it is asked, so a later registration is seen. */
    public Supplier<Object> getProvider(Class<?> type) {
        return () -> get(type);
    }
}
