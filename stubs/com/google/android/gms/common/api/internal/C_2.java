// Stand-in for Play services' client connection internals (a host, not rebuilt): keeps what it is told.
package com.google.android.gms.common.api.internal;

import connection.ConnectionResult;

public class C_2 {
    public final Client b = new Client();
    public int cCalls;
    public ConnectionResult failure;

    public void c() {
        cCalls++;
    }

    public void i(ConnectionResult result) {
        failure = result;
    }

    /** The API client; keeps the reason it was disconnected for. */
    public static class Client {
        public String disconnectReason;

        public void disconnect(String reason) {
            disconnectReason = reason;
        }
    }
}
