// Stand-in for Firestore's error codes.
package com.google.firebase.firestore;

public enum G_2 {
    ABORTED,
    UNAUTHENTICATED
}
