// Stand-in for Firestore's schema migrations: the database a data migration runs on.
package com.google.firebase.firestore.local;

public final class X_2 {
    public final T_2 a;

    public X_2(T_2 a) {
        this.a = a;
    }
}
