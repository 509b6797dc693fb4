/*
 * Tracks one document's state in place. forKey starts it unknown, with version NONE and no data,
 * and the convert methods move it to found or missing, returning this for chaining. The
 * local-mutation flag is set separately, and no shown method clears it.
 */
package model;

import java.util.HashMap;
import java.util.Map;

/** A document as the local store holds it: found (with data), known missing, or not known yet. */
public final class MutableDocument {
    /**
     * INVALID is neither found nor missing, so both checks return false for a document from
     * forKey.
     */
    private static final int INVALID = 0, FOUND = 1, NO_DOCUMENT = 2;
    public final DocumentKey key;
    public VersionStamp version = VersionStamp.NONE;
    public Map<String, Object> data = new HashMap<>();
    private int type = INVALID;
    private boolean localMutations;

    private MutableDocument(DocumentKey key) {
        this.key = key;
    }

    /** A document not known yet. */
    public static MutableDocument forKey(DocumentKey key) {
        return new MutableDocument(key);
    }

    public MutableDocument convertToFound(VersionStamp version, Map<String, Object> data) {
        this.version = version;
        // The map is copied, so later changes to the caller's map do not reach this document.
        this.data = new HashMap<>(data);
        type = FOUND;
        return this;
    }

    public MutableDocument convertToNoDocument(VersionStamp version) {
        this.version = version;
        data = new HashMap<>();
        type = NO_DOCUMENT;
        return this;
    }

    public MutableDocument setHasLocalMutations() {
        localMutations = true;
        return this;
    }

    public boolean isFoundDocument() {
        return type == FOUND;
    }

    public boolean isNoDocument() {
        return type == NO_DOCUMENT;
    }

    public boolean hasLocalMutations() {
        return localMutations;
    }

    @Override
    public String toString() {
        return "Document(" + key + ", " + version + ", type " + type + ", " + data + ")";
    }
}
