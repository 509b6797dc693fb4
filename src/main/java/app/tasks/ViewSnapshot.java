/*
 * Holds final references to the query, its documents in key order and the changed documents by
 * key; the maps are kept as passed in, not copied.
 */
package app.tasks;

import java.util.Map;

import collection.DocumentCollection;
import model.DocumentKey;
import model.MutableDocument;

/** A query's documents at one point, and the changes that led there (null for a removed one). */
public final class ViewSnapshot {
    public final Query query;
    public final DocumentCollection documents;
    public final Map<DocumentKey, MutableDocument> changes;

    public ViewSnapshot(Query query, DocumentCollection documents, Map<DocumentKey, MutableDocument> changes) {
        this.query = query;
        this.documents = documents;
        this.changes = changes;
    }
}
