/*
 * Only the first complete sets the future; values passed in later calls are ignored.
 */
package results

import com.google.common.util.concurrent.SettableFuture

/** Completes [result] with the value it is given. */
class ResultCallback {
    @JvmField val result = SettableFuture.create<Any?>()

    fun complete(value: Any?) {
        result.set(value)
    }
}
