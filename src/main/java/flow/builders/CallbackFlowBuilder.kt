/*
 * Runs a producer block in a channel-backed flow whose context, capacity and overflow policy go to
 * ChannelFlow. After the block returns, the send side of the channel must already be closed. If it
 * is still open, collection fails with an IllegalStateException.
 */
package flow.builders

import channels.BufferOverflow
import channels.ProducerScope
import flow.internal.ChannelFlow
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal class CallbackFlowBuilder<T>(
    @JvmField val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow)  {
    @JvmField
    val callbackBlock: suspend ProducerScope<T>.() -> Unit = block

    /**
     * The block has to suspend until the channel closes, for example through awaitClose. If the
     * block throws, its exception propagates and the check below is skipped.
     */
    override suspend fun collect(scope: ProducerScope<T>) {
        scope.block()
        if (!scope.channel.isClosedForSend) {
            error("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\n" +
                    "Otherwise, a callback/listener may leak in case of external cancellation.\n" +
                    "See callbackFlow API documentation for the details.")
        }
    }

    override fun toString(): String = "block[$block] -> ${super.toString()}"
}
