package units

/** A number as a measurement. */
data class Measurement(val value: Double)
