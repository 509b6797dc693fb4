// Stand-in for the Flutter Firestore plugin's app message: the app's Firestore.
package io.flutter.plugins.firebase.firestore;

import com.google.firebase.firestore.FirebaseFirestore;

public final class s_2 {
    public final FirebaseFirestore firestore;

    public s_2(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }
}
