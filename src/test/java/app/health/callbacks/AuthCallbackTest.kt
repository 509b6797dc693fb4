/*
 * Kind 14 links auth credentials to the provided auth object: it keeps the provider, registers the
 * credentials' token listener and counts one token. Kind 13 accepts a null provider but throws
 * ClassCastException for a plain object.
 */
package app.health.callbacks

import com.google.firebase.auth.FirebaseAuth
import credentials.AppCheckCredentials
import credentials.AuthCredentials
import org.junit.Assert.*
import org.junit.Test

class AuthCallbackTest {
    @Test fun authProviderSetTokenListenerRegisteredCounterUpdated() {
        val auth = FirebaseAuth(Any())
        val credentials = AuthCredentials()
        TaskCallbackAdapter(credentials, 14).onAvailable { auth }
        assertSame(auth, credentials.authProvider)
        assertEquals(listOf(credentials.tokenListener), auth.d)
        assertEquals(1, credentials.tokenCounter)
        val counter = auth.x
        assertEquals(1, counter.count)
        TaskCallbackAdapter(AuthCredentials(), 14).onAvailable { auth }
        // A second credentials object on the same auth leaves auth.x as the same object and raises
        // its count to 2.
        assertSame(counter, auth.x)
        assertEquals(2, counter.count)
    }

    @Test fun appCheckRefusesAProvider() {
        TaskCallbackAdapter(AppCheckCredentials(), 13).onAvailable { null }
        assertThrows(ClassCastException::class.java) {
            TaskCallbackAdapter(AppCheckCredentials(), 13).onAvailable { Any() }
        }
    }
}
