// Stand-in for the sign-in service's auth client: holds its token listeners, their counter and its app.
package com.google.firebase.auth;

import authinternal.InternalAuth;
import authinternal.ListenerCounter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth implements InternalAuth {
    public final Object a;
    public final List<Runnable> d = new CopyOnWriteArrayList<>();
    public ListenerCounter x;

    public FirebaseAuth(Object app) {
        a = app;
    }
}
