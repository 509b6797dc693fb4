package units

/** A number as a quantity. */
data class Quantity(val value: Double)
