/*
 * Starts a suspending block in place on the current thread under a new context. It wraps the
 * caller's continuation so that a later resume goes straight back to the caller, and it brackets
 * the start with updates and restores of the thread context elements.
 */
package flow.internal

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Runs [block] with [value] on the current thread with [newContext] as its context, without
 * dispatching; [elements] (from threadContextElements) are set on the thread while it runs.
 */
@Suppress("UNCHECKED_CAST")
suspend fun <T, V> withContextUndispatched(
  newContext: CoroutineContext,
  value: V,
  elements: Any?,
  block: suspend (V) -> T,
): T = suspendCoroutineUninterceptedOrReturn { caller ->
  val installed = elements as List<ThreadContextElement<Any?>>
  // Each update returns the thread's prior state, kept at the same index for the matching restore.
  val states = installed.map { it.updateThreadContext(newContext) }
  try {
    // Returns the block's result, or COROUTINE_SUSPENDED, and that becomes this function's own
    // outcome.
    block.startCoroutineUninterceptedOrReturn(value, object : Continuation<T> {
      override val context = newContext
      override fun resumeWith(result: Result<T>) = caller.resumeWith(result)
    })
  } finally {
    // Restored in reverse order so nested elements unwind like a stack; finally also runs when the
    // block throws, but it covers only the first synchronous stretch.
    for (i in installed.indices.reversed()) installed[i].restoreThreadContext(newContext, states[i])
  }
}
