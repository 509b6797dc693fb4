// Stand-in for Play services' internal argument check: g throws on a null reference.
package com.google.android.gms.common.internal;

public final class J_2 {
    private J_2() { }

    public static <T> T g(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
