// Stand-in for the Flutter Firestore plugin: its open transactions by id, and the Firestore of an app.
package io.flutter.plugins.firebase.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.p0_2;

import java.util.HashMap;
import java.util.Map;

public final class h_2 {
    public final Map<String, p0_2> d = new HashMap<>();

    public static FirebaseFirestore a(s_2 app) {
        return app.firestore;
    }
}
