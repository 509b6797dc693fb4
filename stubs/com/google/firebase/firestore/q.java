// Stand-in for Firestore's DocumentSnapshot: a document (null when missing) and where it came from.
package com.google.firebase.firestore;

import model.DocumentKey;
import model.MutableDocument;

public final class q {
    public final FirebaseFirestore firestore;
    public final DocumentKey key;
    public final MutableDocument document;
    public final boolean isFromCache;
    public final boolean hasPendingWrites;

    public q(FirebaseFirestore firestore, DocumentKey key, MutableDocument document, boolean isFromCache, boolean hasPendingWrites) {
        this.firestore = firestore;
        this.key = key;
        this.document = document;
        this.isFromCache = isFromCache;
        this.hasPendingWrites = hasPendingWrites;
    }
}
