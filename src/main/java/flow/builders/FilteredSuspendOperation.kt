package flow.builders

import aggregation.WeightedAggregator
import flow.internal.AbortFlowException
import ranges.weight
import records.Data
import requests.AggregateRequest
import timeutil.instantOf

/**
 * Collector whose behaviour is chosen by [kind]: 0 forwards values while a predicate holds
 * and aborts the flow at the first one that fails, any other value aggregates the records
 * that fall inside the request's time range.
 */
class FilteredSuspendOperation(
  @JvmField val kind: Int,
  @JvmField val function: Any?,
  @JvmField val target: Any?,
) : FlowCollector<Any?> {

  override suspend fun emit(value: Any?) {
    when (kind) {
      0 -> {
        val isContinue = function as suspend (Any?) -> Boolean
        val holds = isContinue(value)
        if (holds) {
          val res = target as FlowCollector<Any?>
          res.emit(value)
        } else {
          // The failing value is not emitted, and collection ends here.
          throw AbortFlowException(this)
        }
      }

      else -> {
        val filterData = value as List<Data>
        val capture = function as AggregateRequest
        val d = ArrayList<Data>()
        for (record in filterData) {
          val range = capture.timeRange
          val rangeStart = range.startTime
          val rangeEnd = range.endTime
          val localStart = range.localStartTime
          val startOk: Boolean
          val endOk: Boolean
          // A null bound always passes. Both comparisons are strict, so a record ending exactly at
          // rangeStart is dropped.
          if (localStart == null) {
            startOk = rangeEnd == null || record.startTime.isBefore(rangeEnd)
            endOk = rangeStart == null || record.endTime.isAfter(rangeStart)
          } else {
            // A local start time is resolved with the record's own zone offset.
            endOk = record.endTime.isAfter(instantOf(localStart, record.startZoneOffset))
            startOk = rangeEnd == null || record.startTime.isBefore(rangeEnd)
          }
          if (startOk && endOk) {
            d.add(record)
          }
        }
        val previousState = target as WeightedAggregator
        for (record in d) {
          val s = previousState.timeRange
          val y = record.fromOrigin
          // Records without fromOrigin, or with weight zero or below, add nothing to total and no
          // id.
          if (y != null && record.weight(s) > 0.0) {
            // For example, weight 0.5 and population 200 add 100 to total.
            previousState.total = record.weight(s) * y.population() + previousState.total
            previousState.ids.add(record.centralMeridian.id)
          }
        }
      }
    }
  }
}
