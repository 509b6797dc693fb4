/*
 * Edits only the masked top-level fields of a found document and adds its mask to the running
 * changed-field mask.
 */
package mutation;

import java.util.Map;

import model.DocumentKey;
import model.MutableDocument;
import time.Timestamp;

/** Writes the fields of its mask on an existing document: from its values, or removed when absent there. */
public final class PatchMutation extends Mutation {
    public final FieldMask mask;

    public PatchMutation(DocumentKey key, Map<String, Object> values, FieldMask mask) {
        super(key, values);
        this.mask = mask;
    }

    @Override
    public FieldMask applyToLocalView(MutableDocument doc, FieldMask previousMask, Timestamp localWriteTime) {
        // A patch needs the document to exist; on a missing one it changes nothing.
        if (!doc.isFoundDocument()) {
            return previousMask;
        }
        // Example: data {a:1, b:2}, mask {b, c} and values {c:3} give {a:1, c:3}; a is outside the
        // mask, so it stays.
        for (String field : mask.fields) {
            if (values.containsKey(field)) {
                doc.data.put(field, values.get(field));
            } else {
                doc.data.remove(field);
            }
        }
        doc.setHasLocalMutations();
        // A null mask already means the whole document, so it stays null.
        return previousMask == null ? null : previousMask.union(mask);
    }
}
