// Stand-in for Firestore's small suppliers: kind 1 runs one index backfill pass of its d_2 target.
package com.google.firebase.firestore;

import com.google.firebase.firestore.local.d_2;

import java.util.function.Supplier;

public final class o0_2 implements Supplier<Object> {
    private final Object target;
    private final int kind;

    public o0_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object get() {
        if (kind != 1) {
            throw new IllegalArgumentException("kind " + kind);
        }
        return ((d_2) target).a();
    }
}
