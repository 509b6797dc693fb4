// Stand-in for Firestore's local store: one user's view of the documents over a persistence.
package com.google.firebase.firestore.local;

import app.tasks.Query;
import auth.UserKey;
import collection.DocumentCollection;
import collection.KeyCollection;
import lookup.QueryResult;
import model.MutableDocument;
import mutation.FieldMask;
import mutation.Overlay;
import time.Timestamp;

import java.util.Date;

public final class LocalStore {
    public final LocalDocumentsView documentsView;
    public final Config config = new Config();

    public LocalStore(SQLitePersistence persistence, UserKey user) {
        IndexManager indexManager = persistence.getIndexManager(user);
        documentsView = new LocalDocumentsView(persistence.remoteDocumentCache, persistence.getMutationQueue(user, indexManager),
                persistence.getDocumentOverlayCache(user), indexManager);
    }

    /**
     * The stored documents of the query's collection with the user's overlays applied. With
     * usePreviousResults, the keys of the stored ones come back as the synced keys.
     */
    public QueryResult executeQuery(Query query, boolean usePreviousResults) {
        DocumentCollection docs = new DocumentCollection();
        KeyCollection keys = new KeyCollection();
        // Only query.path is read here, where Firestore also matches each document against the
        // query's filters, order and limit.
        for (MutableDocument doc : documentsView.remoteDocumentCache.collection(query.path)) {
            docs.put(doc.key, doc);
            if (usePreviousResults) {
                // Firestore takes the previous keys from the query's target in its target cache,
                // not from every stored document of the collection.
                keys.add(doc.key);
            }
        }
        Timestamp now = new Timestamp(new Date());
        for (Overlay overlay : documentsView.documentOverlayCache.all().values()) {
            MutableDocument doc = docs.get(overlay.mutation.key);
            if (doc == null && overlay.mutation.key.collectionPath().equals(query.path)) {
                doc = MutableDocument.forKey(overlay.mutation.key);
                docs.put(doc.key, doc);
            }
            if (doc != null) {
                overlay.mutation.applyToLocalView(doc, FieldMask.EMPTY, now);
            }
        }
        return new QueryResult(docs, keys);
    }

    /** Store settings. */
    public static final class Config {
        /** Whether the store may create indexes on its own. */
        public boolean enabled;
    }
}
