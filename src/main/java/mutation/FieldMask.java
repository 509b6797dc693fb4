/*
 * Holds a set of field names, stored as given. union builds a new mask, so {a, b} with {b, c}
 * gives {a, b, c} and leaves both inputs unchanged.
 */
package mutation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The top-level fields a write touches. */
public final class FieldMask {
    public static final FieldMask EMPTY = new FieldMask(Collections.emptySet());
    public final Set<String> fields;

    public FieldMask(Set<String> fields) {
        this.fields = fields;
    }

    public FieldMask union(FieldMask other) {
        Set<String> all = new HashSet<>(fields);
        all.addAll(other.fields);
        return new FieldMask(all);
    }
}
