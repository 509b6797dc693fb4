package flow.builders

import channels.BufferOverflow
import channels.ProducerScope
import kotlinx.coroutines.channels.Channel
import kotlin.coroutines.EmptyCoroutineContext

/** A cold flow of what [block] sends; the block must end with awaitClose, which keeps it open until the channel closes. */
fun <T> callbackFlow(block: suspend ProducerScope<T>.() -> Unit): Flow<T> =
  CallbackFlowBuilder(block, EmptyCoroutineContext, Channel.BUFFERED, BufferOverflow.SUSPEND)
