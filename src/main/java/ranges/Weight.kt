/*
 * Weights a record by the share of its span that lies inside a range, after clipping the record's
 * start and end to the range's bounds.
 */
package ranges

import java.time.Duration
import records.Data
import requests.TimeRange
import timeutil.instantOf

/** The fraction of this record's time that lies inside [range] (for an instant record, 1 inside, 0 outside). */
fun Data.weight(range: TimeRange): Double {
  val rangeStart = range.localStartTime?.let { instantOf(it, startZoneOffset) } ?: range.startTime
  val from = if (rangeStart != null && rangeStart > startTime) rangeStart else startTime
  val to = if (range.endTime != null && range.endTime < endTime) range.endTime else endTime
  val overlap = Duration.between(from, to).toMillis()
  val total = Duration.between(startTime, endTime).toMillis()
  // For example, a record from 10:00 to 12:00 with a range from 11:00 gives 3600000 / 7200000 =
  // 0.5. A disjoint range gives a negative overlap, which is clamped to 0.
  return if (total <= 0) (if (overlap >= 0) 1.0 else 0.0) else overlap.coerceAtLeast(0) / total.toDouble()
}
