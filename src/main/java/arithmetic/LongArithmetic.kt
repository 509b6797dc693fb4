/*
 * Math.addExact and multiplyExact throw instead of wrapping; for example, Long.MAX_VALUE + 1
 * throws rather than giving Long.MIN_VALUE.
 */
package arithmetic

/** Long arithmetic that throws ArithmeticException on overflow. */
object LongArithmetic {
    fun checkedAdd(a: Long, b: Long) = Math.addExact(a, b)
    fun checkedMultiply(a: Long, b: Long) = Math.multiplyExact(a, b)
}
