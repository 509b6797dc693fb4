/*
 * The terminal first and the intermediate takeWhile both stop upstream early: a collector throws
 * AbortFlowException, and checkOwnership swallows it only when this collector threw it, so aborts
 * from nested operators keep propagating.
 */
package flow.builders

import flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.flow

/**
 * A sentinel distinct from every value, null included, so an emitted null still counts as a first
 * element.
 */
private val NONE = Any()

/** The first value of this flow; upstream is aborted after it. Throws NoSuchElementException when empty. */
@Suppress("UNCHECKED_CAST")
suspend fun <T> Flow<T>.first(): T {
  val ref = Ref.ObjectRef<Any?>().apply { element = NONE }
  val collector = DataStoreOperation(ref, 0)
  try {
    collect(collector)
  } catch (e: AbortFlowException) {
    e.checkOwnership(collector)
  }
  // The ref still holds the sentinel only when upstream completed without emitting.
  if (ref.element === NONE) throw NoSuchElementException("Expected at least one element")
  return ref.element as T
}

/** The values of this flow while [predicate] holds; upstream is aborted at the first that fails. */
fun <T> Flow<T>.takeWhile(predicate: suspend (T) -> Boolean): Flow<T> = flow {
  val collector = FilteredSuspendOperation(0, predicate, this)
  try {
    this@takeWhile.collect(collector)
  } catch (e: AbortFlowException) {
    // A clean abort here simply ends the new flow.
    e.checkOwnership(collector)
  }
}
