/*
 * Called with a finished Deferred's cause. No cause means success and the value is forwarded, a
 * CancellationException becomes cancellation, and any other throwable becomes the failure.
 */
package bridge

import futures.Completer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import java.util.concurrent.CancellationException

/** Completes [completer] with a finished Deferred's value, failure or cancellation. */
class CompletionForwarder(
    kind: Int,
    private val completer: Completer<Any?>,
    private val deferred: Deferred<*>,
) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            // getCompleted throws on a Deferred that has not finished, so this branch relies on
            // being invoked only after completion.
            null -> completer.set(deferred.getCompleted())
            is CancellationException -> completer.setCancelled()
            else -> completer.setException(cause)
        }
    }
}
