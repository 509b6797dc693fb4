package pigeon

import com.google.common.util.concurrent.b0_2

/** The answer to a host API call: a value, no value, or an error; [answer] completes with it. */
class ResultCallback {
    @JvmField val answer = b0_2<Any?>()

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
