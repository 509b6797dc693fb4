/*
 * Wraps a downstream collector and checks the flow invariants before forwarding: emissions must
 * come from the collecting coroutine's Job, and none may follow releaseIntercepted.
 */
package flow.internal

import flow.builders.FlowCollector
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlin.coroutines.CoroutineContext

/** Emits to [collector] only from the coroutine of [collectContext], and only until released. */
class SafeCollector<T>(
  @JvmField val collector: FlowCollector<T>,
  @JvmField val collectContext: CoroutineContext,
) : FlowCollector<T> {
  private var released = false

  override suspend fun emit(value: T) {
    // Violations throw IllegalStateException from check.
    check(!released) { "Flow invariant is violated: emission after the collector was released" }
    // Compares Job identity, so emitting from a launched child coroutine or inside withContext
    // fails.
    check(currentCoroutineContext()[Job] === collectContext[Job]) {
      "Flow invariant is violated: emission from another coroutine is detected"
    }
    collector.emit(value)
  }

  fun releaseIntercepted() {
    released = true
  }
}
