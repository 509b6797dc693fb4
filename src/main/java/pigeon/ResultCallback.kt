/*
 * Completes answer through Guava's SettableFuture: success sets a value, complete sets null and
 * error sets the exception. Only the first of these calls takes effect.
 */
package pigeon

import com.google.common.util.concurrent.SettableFuture

/** The answer to a host API call: a value, no value, or an error; [answer] completes with it. */
class ResultCallback {
    @JvmField val answer = SettableFuture.create<Any?>()

    fun success(result: Any?) {
        answer.set(result)
    }

    fun complete() {
        answer.set(null)
    }

    fun error(error: Throwable) {
        answer.setException(error)
    }
}
