// Stand-in for Firestore's index backfiller: each pass indexes stored documents not indexed yet.
package com.google.firebase.firestore.local;

import android.database.Cursor;

import model.DocumentKey;

import java.util.ArrayList;
import java.util.List;

public final class IndexBackfiller {
    /** Delay between passes, in ms. */
    public static final long BACKFILL_DELAY_MS = 60_000;
    public final SQLitePersistence persistence;
    private final IndexManager indexManager;
    private final int maxDocumentsPerPass;

    public IndexBackfiller(SQLitePersistence persistence, IndexManager indexManager, int maxDocumentsPerPass) {
        this.persistence = persistence;
        this.indexManager = indexManager;
        this.maxDocumentsPerPass = maxDocumentsPerPass;
    }

    /** Indexes up to maxDocumentsPerPass unindexed documents, in path order; returns how many. */
    public int backfill() {
        List<DocumentKey> keys = new ArrayList<>();
        // Picks unindexed documents in path order, where Firestore walks each collection group's
        // field indexes from its last read-time offset.
        try (Cursor c = persistence.db.rawQuery("SELECT path FROM remote_documents WHERE path NOT IN (SELECT path FROM index_entries) ORDER BY path LIMIT ?",
                new String[] {String.valueOf(maxDocumentsPerPass)})) {
            while (c.moveToNext()) {
                keys.add(DocumentKey.fromPath(c.getString(0)));
            }
        }
        for (DocumentKey key : keys) {
            indexManager.add(key);
        }
        return keys.size();
    }
}
