// Stand-in for Play services' LifecycleCallback: keeps a state bundle that it saves and restores.
package com.google.android.gms.common.api.internal;

import android.os.Bundle;

public class LifecycleCallback {
    public final Bundle state = new Bundle();
    public int creates;

    public void onCreate(Bundle savedInstanceState) {
        creates++;
        if (savedInstanceState != null) {
            state.putAll(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putAll(state);
    }
}
