/*
 * Plain holder for a record's span and start offset, an optional origin that exposes its
 * population, and a meridian named by a string id.
 */
package records

import java.time.Instant
import java.time.ZoneOffset

/** A record over [startTime]..[endTime] from an origin with a population, on a meridian. */
class Data(
  @JvmField val startTime: Instant,
  @JvmField val endTime: Instant,
  @JvmField val startZoneOffset: ZoneOffset,
  @JvmField val fromOrigin: Origin?,
  @JvmField val centralMeridian: Meridian,
) {
  class Origin(private val people: Long) {
    fun population(): Long = people
  }

  class Meridian(@JvmField val id: String)
}
