/*
 * The extremes stay null until a first point is seen, and keys keep the order in which series
 * first appeared, with duplicates dropped.
 */
package aggregation

/** Count, sum, lowest and highest of series points, and the keys of the series seen. */
class SeriesAggregator {
  @JvmField val total = RunningSum()
  @JvmField var lowest: Double? = null
  @JvmField var highest: Double? = null
  @JvmField val keys = LinkedHashSet<String>()
}
