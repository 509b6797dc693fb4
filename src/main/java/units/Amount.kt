package units

/** A number as a amount. */
data class Amount(val value: Double)
