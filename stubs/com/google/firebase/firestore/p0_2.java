// Stand-in for Firestore's Transaction: reads documents as the store holds them.
package com.google.firebase.firestore;

import model.MutableDocument;

public final class p0_2 {
    /** The stored document at ref, without local writes. */
    public q a(o_2 ref) {
        // Reads the locally stored document, where a Firestore transaction reads it from the
        // backend.
        MutableDocument doc = ref.b.store.documentsView.remoteDocumentCache.get(ref.a_3);
        return new q(ref.b, ref.a_3, doc.isFoundDocument() ? doc : null, false, false);
    }
}
