package requests

import java.time.Instant
import java.time.LocalDateTime

/** A time range; a null bound is open. [localStartTime] is resolved in each record's own zone. */
class TimeRange(
  @JvmField val startTime: Instant? = null,
  @JvmField val endTime: Instant? = null,
  @JvmField val localStartTime: LocalDateTime? = null,
)
