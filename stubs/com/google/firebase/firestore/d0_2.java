// Stand-in for Firestore's Query: a core query in one Firestore instance.
package com.google.firebase.firestore;

import app.tasks.Query;

public final class d0_2 {
    public final Query a_3;
    public final FirebaseFirestore b;

    public d0_2(Query a_3, FirebaseFirestore b) {
        this.a_3 = a_3;
        this.b = b;
    }
}
