/*
 * Replaces the data even on an unknown or missing document, keeping its current version. It then
 * flags local mutations and returns null to mark the whole document changed.
 */
package mutation;

import java.util.Map;

import model.DocumentKey;
import model.MutableDocument;
import time.Timestamp;

/** Replaces the whole document with its values. */
public final class SetMutation extends Mutation {
    public SetMutation(DocumentKey key, Map<String, Object> values) {
        super(key, values);
    }

    @Override
    public FieldMask applyToLocalView(MutableDocument doc, FieldMask previousMask, Timestamp localWriteTime) {
        doc.convertToFound(doc.version, values).setHasLocalMutations();
        return null;
    }
}
