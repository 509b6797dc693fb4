package requests

/** Asks for the records inside [timeRange] to be aggregated. */
class AggregateRequest(@JvmField val timeRange: TimeRange)
