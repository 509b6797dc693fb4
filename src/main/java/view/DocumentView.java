/*
 * Keeps a query's current documents. computeChanges folds incoming documents into a separate
 * Changes object and can continue a previous one; applyChanges then adopts that object's documents
 * and snapshots them with its changed map. The changed map holds each affected key's new document,
 * or null for a removal, in the order the keys were first touched.
 */
package view;

import java.util.LinkedHashMap;
import java.util.Map;

import app.tasks.Query;
import app.tasks.ViewSnapshot;
import collection.DocumentCollection;
import collection.KeyCollection;
import model.DocumentKey;
import model.MutableDocument;

/** The documents a query currently shows; changes are computed against them, then applied. */
public final class DocumentView {
    public final Query query;
    /** The keys the backend is known to hold for this query. */
    public final KeyCollection syncedKeys;
    private DocumentCollection documents = new DocumentCollection();

    public DocumentView(Query query, KeyCollection syncedKeys) {
        this.query = query;
        this.syncedKeys = syncedKeys;
    }

    /** The view after docs: matching ones added or replaced, others removed. previous continues an earlier computation. */
    public Changes computeChanges(DocumentCollection docs, Changes previous) {
        // Starts from a fresh collection and a fresh map filled from the view or from previous, so
        // the view's own documents stay as they are until applyChanges.
        Changes c = previous == null ? new Changes(documents, new LinkedHashMap<>()) : new Changes(previous.documents, previous.changed);
        // Example: a view holding a and c, given a new matching a, a non-matching c and a
        // non-matching b, ends with documents {a} and changed {a: new a, c: null}; b was never
        // held, so it leaves no entry.
        for (MutableDocument doc : docs.values()) {
            if (query.matches(doc)) {
                c.documents.put(doc.key, doc);
                c.changed.put(doc.key, doc);
            } else if (c.documents.remove(doc.key) != null) {
                c.changed.put(doc.key, null);
            }
        }
        return c;
    }

    /** Makes the computed documents the view's own; the local view has no target change or limbo to resolve. */
    public Result applyChanges(Changes changes, Object targetChange, boolean limboResolution) {
        // From here on the view and the Changes object share one collection.
        documents = changes.documents;
        return new Result(new ViewSnapshot(query, documents, changes.changed));
    }

    public static final class Changes {
        final DocumentCollection documents = new DocumentCollection();
        final Map<DocumentKey, MutableDocument> changed;

        Changes(DocumentCollection base, Map<DocumentKey, MutableDocument> changed) {
            documents.putAll(base);
            this.changed = new LinkedHashMap<>(changed);
        }
    }

    public static final class Result {
        public final ViewSnapshot snapshot;

        Result(ViewSnapshot snapshot) {
            this.snapshot = snapshot;
        }
    }
}
