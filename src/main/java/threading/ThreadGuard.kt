/*
 * check throws IllegalStateException with that message on any thread but the main looper's,
 * including threads with no looper.
 */
package threading

import android.os.Looper

/** Checks that the caller runs on the main thread. */
object ThreadGuard {
    @JvmStatic
    fun check() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "Not in application's main thread" }
    }
}
