/*
 * Wraps a double in an Amount; equal inputs give equal data-class values.
 */
package units

object AmountFactory {
    fun of(value: Double) = Amount(value)
}
