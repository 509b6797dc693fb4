package flow.builders

import flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/**
 * Collects [upstream] and then runs [onError]: with the failure if collection threw
 * (rethrowing it afterwards), or with `null` once collection completed normally.
 */
class CatchingFlowCollector<T>(
    @JvmField val upstream: Flow<T>,
  @JvmField val onError: suspend FlowCollector<T>.(Throwable?) -> Unit,
) : Flow<T> {
  override suspend fun collect(collector: FlowCollector<T>) {
    try {
      upstream.collect(collector)
    } catch (fromUpstream: Throwable) {
      // onError receives the upstream failure through a ThrowingCollector, and the original
      // failure is rethrown afterwards either way.
      invokeSafely(ThrowingCollector(fromUpstream), onError, fromUpstream)
      throw fromUpstream
    }
    // After normal completion onError runs with null through SafeCollector. The finally releases
    // it even if onError throws.
    val safeCollector = SafeCollector(collector, coroutineContext)
    try {
      safeCollector.onError(null)
    } finally {
      safeCollector.releaseIntercepted()
    }
  }
}
