/*
 * Contexts are equal exactly when their backend names are equal and their priorities are the same
 * enum constant, and hashCode hashes those same two fields, so equal contexts act as one key in a
 * hash map or set.
 */
package transport;

import java.util.Objects;

/** The backend and priority that events are sent with. */
public final class TransportContext {
    public final String backendName;
    public final Priority priority;

    public TransportContext(String backendName, Priority priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransportContext && backendName.equals(((TransportContext) o).backendName)
                && priority == ((TransportContext) o).priority;
    }

    @Override
    public int hashCode() {
        return Objects.hash(backendName, priority);
    }
}
