// Stand-in for Firestore's garbage collection settings.
package com.google.firebase.firestore.local;

public final class GarbageCollectionParams {
    /** Delay between passes, in ms. */
    public static final long GC_DELAY_MS = 300_000;
    /**
     * A document count, where Firestore's garbage collection bounds the cache by size in bytes.
     */
    public final int maxDocuments;

    public GarbageCollectionParams(int maxDocuments) {
        this.maxDocuments = maxDocuments;
    }
}
