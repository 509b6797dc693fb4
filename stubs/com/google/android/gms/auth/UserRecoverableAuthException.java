// Stand-in for Google sign-in's recoverable auth error (sign-in is a host, not rebuilt).
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends Exception {
    /** The recovery intent, or null, and why there is none. */
    public final Intent a;
    public final IntentMode b;

    public UserRecoverableAuthException(String message, Intent intent, IntentMode mode) {
        super(message);
        this.a = intent;
        this.b = mode;
    }

    public enum IntentMode {
        NOT_PROVIDED,
        EXPECTED,
        NOT_SUPPORTED
    }
}
