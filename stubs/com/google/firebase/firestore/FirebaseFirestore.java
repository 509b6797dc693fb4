// Stand-in for Firestore's entry point: documents by path, read from its local store.
package com.google.firebase.firestore;

import com.google.firebase.firestore.local.LocalStore;

import model.DocumentKey;

public final class FirebaseFirestore {
    public final LocalStore store;

    public FirebaseFirestore(LocalStore store) {
        this.store = store;
    }

    /** A reference to the document at path. */
    public o_2 d(String path) {
        return new o_2(DocumentKey.fromPath(path), this);
    }
}
