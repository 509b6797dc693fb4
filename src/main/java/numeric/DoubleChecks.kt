/*
 * Tests whether a double is a whole number, using Guava's DoubleMath.
 */
package numeric

import com.google.common.math.DoubleMath

object DoubleChecks {
    /** True for a finite double with no fractional part. */
    fun isInteger(x: Double) = DoubleMath.isMathematicalInteger(x)
}
