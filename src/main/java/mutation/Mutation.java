/*
 * Each subclass writes its values into a MutableDocument in place and returns the changed-field
 * mask. Chaining writes passes each result to the next, and PatchMutation keeps a null mask null.
 */
package mutation;

import java.util.Map;

import model.DocumentKey;
import model.MutableDocument;
import time.Timestamp;

/** A local write to one document, with the field values it writes. */
public abstract class Mutation {
    public final DocumentKey key;
    public final Map<String, Object> values;

    protected Mutation(DocumentKey key, Map<String, Object> values) {
        this.key = key;
        this.values = values;
    }

    /**
     * Applies this write to the local view of doc. Returns the fields changed so far, starting from
     * previousMask; null means the whole document.
     */
    public abstract FieldMask applyToLocalView(MutableDocument doc, FieldMask previousMask, Timestamp localWriteTime);
}
