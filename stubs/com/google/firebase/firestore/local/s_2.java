// Stand-in for Firestore's garbage collection results.
package com.google.firebase.firestore.local;

public final class s_2 {
    public final boolean collected;
    public final int documentsRemoved;

    public s_2(boolean collected, int documentsRemoved) {
        this.collected = collected;
        this.documentsRemoved = documentsRemoved;
    }
}
