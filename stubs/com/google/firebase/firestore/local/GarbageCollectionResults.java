// Stand-in for Firestore's garbage collection results.
package com.google.firebase.firestore.local;

public final class GarbageCollectionResults {
    public final boolean collected;
    public final int documentsRemoved;

    public GarbageCollectionResults(boolean collected, int documentsRemoved) {
        this.collected = collected;
        this.documentsRemoved = documentsRemoved;
    }
}
