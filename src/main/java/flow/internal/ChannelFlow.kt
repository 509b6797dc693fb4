/*
 * Base for flows produced by pushing into a channel: subclasses implement the scope-taking
 * collect, and collecting adapts it through channelFlow, applying the configured buffer and then
 * the context.
 */
package flow.internal

import channels.BufferOverflow
import channels.ProducerScope
import flow.builders.Flow
import flow.builders.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlin.coroutines.CoroutineContext

/** A flow whose values [collect] sends to a channel, run in [context] with the given buffer. */
abstract class ChannelFlow<T>(
  @JvmField val context: CoroutineContext,
  @JvmField val capacity: Int,
  @JvmField val onBufferOverflow: BufferOverflow,
) : Flow<T> {
  protected abstract suspend fun collect(scope: ProducerScope<T>)

  override suspend fun collect(collector: FlowCollector<T>) =
    channelFlow { collect(this) }.buffer(capacity, onBufferOverflow).flowOn(context).collect(collector)
}
