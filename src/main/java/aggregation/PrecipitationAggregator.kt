/*
 * Creates one RunningSum per title when constructed, so every title has an entry before any value
 * arrives; the extremes and grid labels start empty.
 */
package aggregation

/** Rain and snow figures for [rainTitles]: sums for averages, extremes, and the grid labels seen. */
class PrecipitationAggregator(@JvmField val rainTitles: List<String>) {
  @JvmField val rainStats: Map<String, RunningSum> = rainTitles.associateWith { RunningSum() }
  @JvmField val rainExtremes = HashMap<String, Double>()
  @JvmField val rainGeoUrns = ArrayList<String>()
}
