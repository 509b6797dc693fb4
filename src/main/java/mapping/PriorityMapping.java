/*
 * Uses the enum ordinal, so reordering the Priority constants changes the stored numbers.
 */
package mapping;

import transport.Priority;

/** The number a priority is stored as. */
public final class PriorityMapping {
    private PriorityMapping() {}

    public static int toInt(Priority priority) {
        return priority.ordinal();
    }
}
