package results

import com.google.common.util.concurrent.b0_2

/** Completes [result] with the value it is given. */
class ResultCallback {
    @JvmField val result = b0_2<Any?>()

    fun complete(value: Any?) {
        result.set(value)
    }
}
