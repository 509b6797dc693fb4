// Stand-in for Firestore's document overlay cache: one user's overlays, in table document_overlays.
package com.google.firebase.firestore.local;

import android.database.Cursor;

import model.DocumentKey;
import mutation.Mutation;
import mutation.Overlay;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class DocumentOverlayCache {
    private final SQLitePersistence persistence;
    private final String uid;

    DocumentOverlayCache(SQLitePersistence persistence, String uid) {
        this.persistence = persistence;
        this.uid = uid;
    }

    /** The key's overlay, or null. */
    public Overlay getOverlay(DocumentKey key) {
        return read(" AND path = ?", uid, key.path).get(key);
    }

    public Map<DocumentKey, Overlay> all() {
        return read("", uid);
    }

    public void save(int largestBatchId, Mutation mutation) {
        // Stores the mutation as JSON text keyed by full path, where Firestore stores encoded
        // protocol buffer bytes under collection path and document id.
        persistence.execute("INSERT OR REPLACE INTO document_overlays (uid, path, largest_batch_id, overlay_mutation) VALUES (?, ?, ?, ?)",
                uid, mutation.key.path, largestBatchId, SQLitePersistence.encode(mutation).toString());
    }

    private Map<DocumentKey, Overlay> read(String where, String... args) {
        Map<DocumentKey, Overlay> overlays = new HashMap<>();
        try (Cursor c = persistence.db.rawQuery("SELECT largest_batch_id, overlay_mutation FROM document_overlays WHERE uid = ?" + where, args)) {
            while (c.moveToNext()) {
                Mutation m = SQLitePersistence.decode((JSONObject) SQLitePersistence.parse(c.getString(1)));
                overlays.put(m.key, new Overlay(c.getInt(0), m));
            }
        }
        return overlays;
    }
}
