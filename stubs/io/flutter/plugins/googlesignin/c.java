// Stand-in for the Flutter sign-in plugin (sign-in is a host, not rebuilt): its activity and pending call.
package io.flutter.plugins.googlesignin;

import android.app.Activity;

public class c {
    /** The foreground activity, or null. */
    public Activity b;
    /** An operation already in progress, or null. */
    public Object e;
    public String pendingMethod;
    public i_2 pendingCallback;
    public String pendingToken;

    public c(Activity b) {
        this.b = b;
    }

    /** Records the call to finish once the recovery activity returns. */
    public void a(String method, Object x, Object y, Object z, i_2 callback, String token) {
        pendingMethod = method;
        pendingCallback = callback;
        pendingToken = token;
    }
}
