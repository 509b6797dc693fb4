// Stand-in for Firestore's index manager: which stored documents are indexed, in table index_entries.
package com.google.firebase.firestore.local;

import model.DocumentKey;

public final class IndexManager {
    private final SQLitePersistence persistence;

    IndexManager(SQLitePersistence persistence) {
        this.persistence = persistence;
    }

    public void add(DocumentKey key) {
        persistence.execute("INSERT OR IGNORE INTO index_entries (path) VALUES (?)", key.path);
    }
}
