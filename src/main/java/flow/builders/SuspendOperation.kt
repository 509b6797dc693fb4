/*
 * Implements a single collector whose emit picks a behaviour from kind and casts input, extra and
 * state to whatever that behaviour needs. The behaviours are skipping values while a predicate
 * holds, emitting into another context without dispatch, and folding series records into an
 * aggregator.
 */
package flow.builders

import aggregation.SeriesAggregator
import aggregation.SeriesRecord
import coroutines.internal.threadContextElements
import flow.internal.withContextUndispatched
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * Collector whose behaviour is chosen by [kind]:
 * 0 drops values while a predicate holds, 1 emits in another context without dispatching,
 * any other value aggregates lists of series records.
 */
class SuspendOperation(
  @JvmField val input: Any?,
  @JvmField val extra: Any?,
  @JvmField val state: Any?,
  @JvmField val kind: Int,
) : FlowCollector<Any?> {
  /**
   * Builds the kind 1 variant. It computes the thread context elements for the target context once
   * and wraps the downstream emit as a suspend lambda.
   */
  constructor(
    state: FlowCollector<Any?>,
    input: CoroutineContext,
  ) : this(
    kind = 1,
    input = input,
    extra = threadContextElements(input),
    state = run<suspend (Any?) -> Unit> { { value -> state.emit(value) } },
  )

  override suspend fun emit(value: Any?) {
    when (kind) {
      0 -> {
        // Once the predicate first returns false, the flag stays true. Every later value is then
        // forwarded without calling the predicate again.
        val forwarding = input as Ref.BooleanRef
        if (forwarding.element) {
          val res = extra as FlowCollector<Any?>
          res.emit(value)
        } else {
          val isContinue = state as suspend (Any?) -> Boolean
          val skip = isContinue(value)
          if (!skip) {
            forwarding.element = true
            val res = extra as FlowCollector<Any?>
            res.emit(value)
          }
        }
      }

      1 -> {
        withContextUndispatched(
          input as CoroutineContext,
          value,
          extra,
          state as suspend (Any?) -> Unit,
        )
      }

      else -> {
        // Elements that the transform maps to null are skipped.
        val transform = input as (Any?) -> SeriesRecord?
        val groups = (value as List<*>).asSequence().mapNotNull { transform(it) }
        val aggregator = state as SeriesAggregator
        for (group in groups) {
          group.points.forEach {
            aggregator.total.run {
              count++
              sum += it.value
            }
            // Lowest and highest start as null and are seeded by the first point. For points 4, 2,
            // 7, lowest ends at 2 and highest ends at 7.
            aggregator.lowest =
              min(
                a = aggregator.lowest ?: it.value,
                b = it.value,
              )
            aggregator.highest =
              max(
                a = aggregator.highest ?: it.value,
                b = it.value,
              )
          }
          // A key is added for every non-null group, even one with no points.
          aggregator.keys.add(group.key)
        }
      }
    }
  }
}
