// Stand-in for Firestore's garbage collection settings.
package com.google.firebase.firestore.local;

public final class u_2 {
    /** Delay between passes, in ms. */
    public static final long d = 300_000;
    public final int maxDocuments;

    public u_2(int maxDocuments) {
        this.maxDocuments = maxDocuments;
    }
}
