/*
 * Pairs a series key with its point values; each Point wraps one double.
 */
package aggregation

/** A series of [points] under [key]. */
class SeriesRecord(@JvmField val key: String, @JvmField val points: List<Point>) {
  class Point(@JvmField val value: Double)
}
