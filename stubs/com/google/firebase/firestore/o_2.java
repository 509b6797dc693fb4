// Stand-in for Firestore's DocumentReference: a document key in one Firestore instance.
package com.google.firebase.firestore;

import model.DocumentKey;

public final class o_2 {
    public final DocumentKey a_3;
    public final FirebaseFirestore b;

    public o_2(DocumentKey a_3, FirebaseFirestore b) {
        this.a_3 = a_3;
        this.b = b;
    }
}
