/*
 * Holds one grid cell's rain and snow in millimeters, plus six string constants: rain and snow,
 * each with _avg, _max and _min.
 */
package records

/** Rain and snow measured on one grid cell. */
class PrecipitationRecord(
  @JvmField val rain: Amount,
  @JvmField val snow: Amount,
  @JvmField val grid: Grid,
) {
  class Amount(@JvmField val millimeters: Double)

  class Grid(@JvmField val label: String)

  companion object {
    const val RAIN_AVG = "rain_avg"
    const val RAIN_MAX = "rain_max"
    const val RAIN_MIN = "rain_min"
    const val SNOW_AVG = "snow_avg"
    const val SNOW_MAX = "snow_max"
    const val SNOW_MIN = "snow_min"
  }
}
