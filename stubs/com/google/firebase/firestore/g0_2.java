// Stand-in for Firestore's QuerySnapshot: a query's view snapshot.
package com.google.firebase.firestore;

import app.tasks.ViewSnapshot;

public final class g0_2 {
    public final d0_2 query;
    public final ViewSnapshot snapshot;
    public final FirebaseFirestore firestore;

    public g0_2(d0_2 query, ViewSnapshot snapshot, FirebaseFirestore firestore) {
        this.query = query;
        this.snapshot = snapshot;
        this.firestore = firestore;
    }
}
