// Stand-in for Firestore's small suppliers: kind 1 runs one index backfill pass of its IndexBackfiller target.
package com.google.firebase.firestore;

import com.google.firebase.firestore.local.IndexBackfiller;

import java.util.function.Supplier;

public final class FirestoreSupplier implements Supplier<Object> {
    private final Object target;
    private final int kind;

    public FirestoreSupplier(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind != 1) {
            throw new IllegalArgumentException("kind " + kind);
        }
        return ((IndexBackfiller) target).backfill();
    }
}
