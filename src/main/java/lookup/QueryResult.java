/*
 * Immutable pair returned by a local query; both references are final.
 */
package lookup;

import collection.DocumentCollection;
import collection.KeyCollection;

/** What the local store found for a query: the documents, and the keys known to be synced. */
public final class QueryResult {
    public final DocumentCollection documents;
    public final KeyCollection keys;

    public QueryResult(DocumentCollection documents, KeyCollection keys) {
        this.documents = documents;
        this.keys = keys;
    }
}
