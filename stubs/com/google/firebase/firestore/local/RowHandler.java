// Stand-in for Firestore's row handlers: kind 1 marks, in its Boolean[] target, a BUILD_OVERLAYS migration row.
package com.google.firebase.firestore.local;

import android.database.Cursor;

import java.util.function.Consumer;

public final class RowHandler implements Consumer<Cursor> {
    private final Object target;
    private final int kind;

    public RowHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void accept(Cursor row) {
        if (kind == 1 && "BUILD_OVERLAYS".equals(row.getString(0))) {
            ((Boolean[]) target)[0] = true;
        }
    }
}
