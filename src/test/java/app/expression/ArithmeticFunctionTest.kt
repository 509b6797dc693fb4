/*
 * Evaluates ArithmeticFunction on constant or field operands against a context where n is 7 and m
 * maps w to 2.5, and compares results by toString. The int argument picks the operation; type
 * errors, long overflow and integer division by zero all give Failure.
 */
package app.expression

import model.EvaluationContext
import model.Value
import org.junit.Assert.assertEquals
import org.junit.Test

class ArithmeticFunctionTest {
    private val doc = EvaluationContext(mapOf("n" to Value.of(7), "m" to Value.of(mapOf("w" to 2.5))))

    private fun eval(l: Any?, r: Any?, op: Int) = ArithmeticFunction(Operand.constant(l), Operand.constant(r), op)(doc).toString()

    @Test fun arithmeticOnIntegersAndDoubles() {
        // Op 0 returns a double even for integers, so 2 and 3 give 8.0; op 3 keeps the sign of the
        // dividend, so -7 and 3 give -1.
        assertEquals("8.0", eval(2, 3, 0))
        assertEquals("9", eval(7, 2, 1))
        assertEquals("3", eval(7, 2, 2))
        assertEquals("-1", eval(-7, 3, 3))
        assertEquals("12", eval(3, 4, 4))
        assertEquals("2", eval(5, 3, 5))
        assertEquals("8.5", ArithmeticFunction(Operand.field("n"), Operand.constant(1.5), 1)(doc).toString())
        // A null operand beside a number gives null rather than Failure.
        assertEquals("null", eval(null, 2, 1))
        assertEquals("Failure", eval("a", 2, 4))
    }

    @Test fun arrayMembership() {
        // Membership compares numbers by value, so 2.0 is found in [1, 2]; op 8 needs an array on
        // the right.
        assertEquals("true", eval(listOf(1, 2), 2.0, 6))
        assertEquals("false", eval(3, listOf(1, 2), 7))
        assertEquals("true", eval("b", listOf("a", "b"), 8))
        assertEquals("false", eval("c", listOf<Any>(), 8))
        assertEquals("null", eval(1, null, 7))
        assertEquals("Failure", eval(1, 2, 8))
        assertEquals("true", ArithmeticFunction(Operand.field("x"), Operand.constant(listOf(1)), 8)(doc).toString())
    }

    @Test fun equality() {
        assertEquals("true", eval(2, 2.0, 9))
        assertEquals("false", eval(listOf(1, "a"), listOf(1, "b"), 9))
        // Equality is deep and numeric, so {a: 1} equals {a: 1.0}, while NaN never equals NaN.
        assertEquals("true", eval(mapOf("a" to 1), mapOf("a" to 1.0), 9))
        assertEquals("true", eval("a", "b", 10))
        assertEquals("false", eval(Double.NaN, Double.NaN, 9))
    }

    @Test fun ordering() {
        assertEquals("true", eval(3, 2.5, 11))
        assertEquals("true", eval(2, 2.0, 12))
        assertEquals("true", eval("a", "b", 13))
        // As doubles these two longs round to the same number, so a true result shows that longs
        // are compared exactly.
        assertEquals("true", eval(Long.MAX_VALUE - 1, Long.MAX_VALUE, 13))
        assertEquals("false", eval(1, "a", 14))
        // Values of different types compare as false instead of failing.
        assertEquals("false", eval(1, "a", 11))
    }

    @Test fun mapFieldLookup() {
        val m = Operand.field("m")
        assertEquals("Tracer(2.5)", ArithmeticFunction(m, Operand.constant("w"), 15)(doc).toString())
        assertEquals("Absent", ArithmeticFunction(m, Operand.constant("x"), -1)(doc).toString())
        assertEquals("Failure", ArithmeticFunction(m, Operand.constant(1), 15)(doc).toString())
        // A map with a __type__ key, or a value that is not a map, gives Absent for w rather than
        // Failure.
        assertEquals("Absent", eval(mapOf("__type__" to "t", "w" to 1), "w", 15))
        assertEquals("Absent", eval(5, "w", 15))
    }

    @Test fun powerEdgeCases() {
        // An exponent of 0, base 1 with a NaN exponent, and base -1 with an infinite exponent all
        // give 1.0.
        assertEquals("1.0", eval(Double.NaN, 0, 0))
        assertEquals("1.0", eval(1, Double.NaN, 0))
        assertEquals("1.0", eval(-1, Double.POSITIVE_INFINITY, 0))
        assertEquals("NaN", eval(2, Double.NaN, 0))
        // A negative base with a fractional exponent, or zero (including -0.0) raised to a
        // negative power, gives Failure rather than NaN or Infinity.
        assertEquals("Failure", eval(-8, 0.5, 0))
        assertEquals("Failure", eval(0, -1, 0))
        assertEquals("Failure", eval(-0.0, -1, 0))
        assertEquals("-8.0", eval(-2.0, 3, 0))
        assertEquals("Infinity", eval(Double.NEGATIVE_INFINITY, 0.5, 0))
    }

    @Test fun longOverflowFailsButDoublesDoNot() {
        // Results that land exactly on Long.MAX_VALUE or Long.MIN_VALUE pass, one step beyond
        // fails, and doubles overflow to Infinity instead.
        assertEquals("Failure", eval(Long.MAX_VALUE, 1, 1))
        assertEquals("Failure", eval(Long.MIN_VALUE, 1, 5))
        assertEquals("Failure", eval(Long.MAX_VALUE, 2, 4))
        assertEquals(Long.MAX_VALUE.toString(), eval(Long.MAX_VALUE - 1, 1, 1))
        assertEquals(Long.MIN_VALUE.toString(), eval(-1, Long.MAX_VALUE, 5))
        assertEquals("Infinity", eval(Double.MAX_VALUE, Double.MAX_VALUE, 1))
    }

    @Test fun nullAndNonNumberOperands() {
        // A missing field acts as null.
        assertEquals("null", ArithmeticFunction(Operand.field("x"), Operand.constant(2), 5)(doc).toString())
        assertEquals("Failure", eval(null, "a", 1))
        assertEquals("Failure", eval(true, 1, 2))
        assertEquals("Failure", eval(listOf(1), 1, 0))
        val failing = ArithmeticFunction(Operand.constant("a"), Operand.constant(1), 1)
        // A Failure inside an operand propagates through equality instead of comparing as unequal.
        assertEquals("Failure", ArithmeticFunction(failing, Operand.constant(1), 9)(doc).toString())
    }

    @Test fun divisionByZero() {
        // Integer division or remainder by zero fails, while a double operand gives floating-point
        // results: 1/0.0 is Infinity and 0.0/0 is NaN.
        assertEquals("Failure", eval(1, 0, 2))
        assertEquals("Failure", eval(1, 0, 3))
        assertEquals("Infinity", eval(1, 0.0, 2))
        assertEquals("NaN", eval(0.0, 0, 2))
        assertEquals("NaN", eval(5.0, 0, 3))
        assertEquals("-3", eval(-7, 2, 2))
        assertEquals("1", eval(7, -3, 3))
    }
}
