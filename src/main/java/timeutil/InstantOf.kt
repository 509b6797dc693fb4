package timeutil

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset

/** The instant at which [local] is the time at [offset]. */
fun instantOf(local: LocalDateTime, offset: ZoneOffset): Instant = local.toInstant(offset)
