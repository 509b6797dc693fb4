package coroutines.internal

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

/** The thread context elements of [context], to be installed on the thread that runs in it. */
fun threadContextElements(context: CoroutineContext): List<ThreadContextElement<Any?>> =
  context.fold(emptyList()) { found, element ->
    @Suppress("UNCHECKED_CAST")
    if (element is ThreadContextElement<*>) found + (element as ThreadContextElement<Any?>) else found
  }
