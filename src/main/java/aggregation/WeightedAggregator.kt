/*
 * The weighted total starts at zero, and the contributing ids keep first-seen order with
 * duplicates dropped.
 */
package aggregation

import requests.TimeRange

/** Sum of weight x population of records over [timeRange], and the ids that added to it. */
class WeightedAggregator(@JvmField val timeRange: TimeRange) {
  @JvmField var total = 0.0
  @JvmField val ids = LinkedHashSet<String>()
}
