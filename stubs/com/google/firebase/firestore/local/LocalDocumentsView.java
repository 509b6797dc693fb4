// Stand-in for Firestore's local documents view: stored documents, a user's mutation queue and overlays.
package com.google.firebase.firestore.local;

import app.tasks.Pipeline;
import model.DocumentKey;
import model.MutableDocument;
import mutation.Mutation;
import mutation.PatchMutation;
import mutation.SetMutation;
import mutations.MutationGroup;

import java.util.HashMap;
import java.util.Map;

public final class LocalDocumentsView {
    public final RemoteDocumentCache remoteDocumentCache;
    public final Pipeline mutationQueue;
    public final DocumentOverlayCache documentOverlayCache;
    public final IndexManager indexManager;

    public LocalDocumentsView(RemoteDocumentCache remoteDocumentCache, Pipeline mutationQueue, DocumentOverlayCache documentOverlayCache, IndexManager indexManager) {
        this.remoteDocumentCache = remoteDocumentCache;
        this.mutationQueue = mutationQueue;
        this.documentOverlayCache = documentOverlayCache;
        this.indexManager = indexManager;
    }

    /** Rebuilds and saves the overlay of each of docs from every batch that writes it, in batch order. */
    public void recalculateAndSaveOverlays(Map<DocumentKey, MutableDocument> docs) {
        Map<DocumentKey, Mutation> overlays = new HashMap<>();
        Map<DocumentKey, Integer> batchIds = new HashMap<>();
        for (MutationGroup batch : mutationQueue.entries()) {
            for (Mutation m : batch.mutations) {
                // Only the keys of docs are read and field values are merged directly, where
                // Firestore applies each batch to the document itself and derives the overlay from
                // the fields that changed.
                if (docs.containsKey(m.key)) {
                    overlays.put(m.key, merge(overlays.get(m.key), m));
                    batchIds.put(m.key, batch.batchId);
                }
            }
        }
        for (Mutation overlay : overlays.values()) {
            documentOverlayCache.save(batchIds.get(overlay.key), overlay);
        }
    }

    /** A set replaces what came before; a patch on an earlier write writes its fields into that write. */
    private static Mutation merge(Mutation before, Mutation m) {
        if (before == null || m instanceof SetMutation) {
            return m;
        }
        PatchMutation patch = (PatchMutation) m;
        Map<String, Object> values = new HashMap<>(before.values);
        for (String field : patch.mask.fields) {
            if (patch.values.containsKey(field)) {
                values.put(field, patch.values.get(field));
            } else {
                values.remove(field);
            }
        }
        return before instanceof SetMutation ? new SetMutation(m.key, values)
                : new PatchMutation(m.key, values, ((PatchMutation) before).mask.union(patch.mask));
    }
}
