/*
 * Wraps a double as a Quantity, with no conversion or range check.
 */
package units

object QuantityFactory {
    fun of(value: Double) = Quantity(value)
}
