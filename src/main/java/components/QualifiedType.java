/*
 * Used as a map key. Equality compares type and qualifier by reference, and hashCode combines the
 * same two fields, so equal keys hash alike. A null qualifier means the type is unqualified.
 */
package components;

import java.util.Objects;

/** A component type, optionally qualified by an annotation (such as the executor's kind). */
public final class QualifiedType<T> {
    public final Class<?> qualifier;
    public final Class<T> type;

    public QualifiedType(Class<?> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> QualifiedType<T> of(Class<T> type) {
        return new QualifiedType<>(null, type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QualifiedType && ((QualifiedType<?>) o).type == type
                && ((QualifiedType<?>) o).qualifier == qualifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
