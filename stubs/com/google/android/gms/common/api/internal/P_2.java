// Stand-in for Play services' sign-in connection callback (a host, not rebuilt): reports to its client.
package com.google.android.gms.common.api.internal;

public class P_2 {
    public final C_2 g;

    public P_2(C_2 g) {
        this.g = g;
    }
}
