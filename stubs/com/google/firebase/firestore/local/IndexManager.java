// Stand-in for Firestore's index manager: which stored documents are indexed, in table index_entries.
package com.google.firebase.firestore.local;

import model.DocumentKey;

public final class IndexManager {
    private final T_2 persistence;

    IndexManager(T_2 persistence) {
        this.persistence = persistence;
    }

    public void add(DocumentKey key) {
        persistence.l0("INSERT OR IGNORE INTO index_entries (path) VALUES (?)", key.path);
    }
}
