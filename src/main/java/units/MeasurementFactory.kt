/*
 * Builds a Measurement from a double, with data-class equality on the value.
 */
package units

object MeasurementFactory {
    fun of(value: Double) = Measurement(value)
}
