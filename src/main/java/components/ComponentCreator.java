/*
 * Implementations receive the container and can look up the other components they depend on
 * through it.
 */
package components;

/** Builds a component from the others that the container holds. */
public interface ComponentCreator<T> {
    T create(ComponentLookup container);
}
