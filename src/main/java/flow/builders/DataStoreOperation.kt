/*
 * Implements a single collector whose emit picks one behaviour from an integer kind and casts the
 * untyped source to the type that behaviour needs. Those behaviours are capturing one value,
 * unwrapping store states, triggering a store reload, forwarding to a callback, or folding
 * precipitation records into an aggregator. A wrong source type for the chosen kind fails with
 * ClassCastException at the first emit.
 */
package flow.builders

import aggregation.PrecipitationAggregator
import callbacks.ValueCallback
import datastore.DataState
import datastore.FinalState
import datastore.ReadFailure
import datastore.StoreImpl
import datastore.StoreState
import datastore.Uninitialized
import flow.internal.AbortFlowException
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import records.PrecipitationRecord

/**
 * Collector whose behaviour is chosen by [kind]: 0 keeps the first value and aborts the flow,
 * 1 unwraps store states, 2 reloads the store once it is initialized, 3 hands values to a
 * callback, any other value aggregates precipitation records.
 */
class DataStoreOperation(
  @JvmField val source: Any?,
  @JvmField val kind: Int,
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    when (kind) {
      0 -> {
        // Saves the value in the shared ref, then throws an AbortFlowException tagged with this
        // collector, so collection stops after the first value.
        val ref = source as Ref.ObjectRef<Any?>
        ref.element = value
        throw AbortFlowException(this)
      }

      1 -> {
        val block = source as FlowCollector<Any?>
        // FinalState rethrows its stored exception and DataState forwards only its inner value
        // downstream. Uninitialized and ReadFailure are treated as states that cannot occur here.
        val res = value as StoreState
        when (res) {
          is FinalState -> throw res.exception
          is DataState -> block.emit(res.value)
          is Uninitialized, is ReadFailure -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
          else -> throw NoWhenBranchMatchedException()
        }
      }

      2 -> {
        // The emitted value is ignored. A reload with readAndUpdate(true) runs only once the
        // cached state has moved past Uninitialized.
        val res = source as StoreImpl<*>
        val any = res.stateCache.current()
        if (any !is Uninitialized) {
          res.readAndUpdate(true)
        }
      }

      3 -> {
        val destination = source as ValueCallback<Any?>
        destination.accept(value)
      }

      else -> {
        // Every record is checked against every title in rainTitles. Any title that matches no
        // branch still adds the record's grid label.
        val targets = value as List<PrecipitationRecord>
        val action = source as PrecipitationAggregator
        targets.forEach { rain ->
          action.rainTitles
            .forEach { rainTitle ->
              if (rainTitle == PrecipitationRecord.RAIN_AVG) {
                // Averages keep a count and a running sum. The map must already hold an entry for
                // the title, or the !! throws a NullPointerException.
                action.rainStats[rainTitle]!!.run {
                  count++
                  sum += rain.rain.millimeters
                }
              } else if (rainTitle == PrecipitationRecord.RAIN_MAX) {
                // The first value seeds the extreme through the elvis operator. For rain of 3.0
                // then 5.0, the max becomes 3.0 and then 5.0, while the min stays 3.0.
                action.rainExtremes.run {
                  set(
                    rainTitle,
                    max(
                      a = get(rainTitle) ?: rain.rain.millimeters,
                      b = rain.rain.millimeters,
                    ),
                  )
                }
              } else if (rainTitle == PrecipitationRecord.RAIN_MIN) {
                action.rainExtremes.run {
                  set(
                    rainTitle,
                    min(
                      a = get(rainTitle) ?: rain.rain.millimeters,
                      b = rain.rain.millimeters,
                    ),
                  )
                }
              } else if (rainTitle == PrecipitationRecord.SNOW_AVG) {
                action.rainStats[rainTitle]!!.run {
                  count++
                  sum += rain.snow.millimeters
                }
              } else if (rainTitle == PrecipitationRecord.SNOW_MAX) {
                action.rainExtremes.run {
                  set(
                    rainTitle,
                    max(
                      a = get(rainTitle) ?: rain.snow.millimeters,
                      b = rain.snow.millimeters,
                    ),
                  )
                }
              } else if (rainTitle == PrecipitationRecord.SNOW_MIN) {
                action.rainExtremes.run {
                  set(
                    rainTitle,
                    min(
                      a = get(rainTitle) ?: rain.snow.millimeters,
                      b = rain.snow.millimeters,
                    ),
                  )
                }
              }
              // The label is added once per title for each record, so a record contributes as many
              // adds as there are titles.
              action.rainGeoUrns.add(rain.grid.label)
            }
        }
      }
    }
  }
}
