/*
 * Shared auth state consulted around token fetches: the provider, a change counter advanced by the
 * listener, and a force-refresh flag. Both mutators synchronize on the instance, so code reading
 * these fields under the same lock sees consistent values.
 */
package credentials;

import authinternal.InternalAuth;

/** The user's auth credentials: the auth provider once available, and the state of its token. */
public class AuthCredentials {
    /**
     * Null until something assigns it.
     */
    public InternalAuth authProvider;
    /** Registered with the auth provider; told of each token change. */
    public final Runnable tokenListener = this::onTokenChanged;
    /** Counts token changes, so a token fetched before a change can be told stale. */
    public int tokenCounter;
    /** Set when the backend refused the token: the next fetch must get a fresh one. */
    public boolean forceRefresh;

    public synchronized void onTokenChanged() {
        // A fetch that saved 3 and now finds 4 knows a change happened in between.
        tokenCounter++;
    }

    public synchronized void invalidateToken() {
        forceRefresh = true;
    }
}
