// Stand-in for Firestore's garbage collector: drops the oldest stored documents over a threshold.
package com.google.firebase.firestore.local;

public final class GarbageCollector {
    public final SQLitePersistence persistence;

    public GarbageCollector(SQLitePersistence persistence) {
        this.persistence = persistence;
    }

    /** Removes the oldest stored documents that no overlay needs, down to params' threshold. */
    public GarbageCollectionResults collect(GarbageCollectionParams params) {
        // Counts documents and picks by version, where Firestore collects least recently used
        // targets and documents by sequence number.
        long excess = persistence.db.compileStatement("SELECT COUNT(*) FROM remote_documents").simpleQueryForLong() - params.maxDocuments;
        if (excess <= 0) {
            return new GarbageCollectionResults(false, 0);
        }
        android.database.sqlite.SQLiteStatement delete = persistence.db.compileStatement("DELETE FROM remote_documents WHERE path IN (SELECT path FROM remote_documents"
                + " WHERE path NOT IN (SELECT path FROM document_overlays) ORDER BY version LIMIT ?)");
        delete.bindLong(1, excess);
        return new GarbageCollectionResults(true, delete.executeUpdateDelete());
    }
}
