// Stand-in for Firestore's FirebaseFirestoreException: a message and its error code.
package com.google.firebase.firestore;

public class H_2 extends Exception {
    public final G_2 a_3;

    public H_2(String message, G_2 code) {
        super(message);
        this.a_3 = code;
    }
}
