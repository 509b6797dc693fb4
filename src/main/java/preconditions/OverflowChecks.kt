/*
 * As an example, methodName "add" with a 1 and b 2 throws the message "overflow: add(1, 2)".
 */
package preconditions

object OverflowChecks {
    /** Throws ArithmeticException naming the operation and operands unless condition holds. */
    fun checkNoOverflow(condition: Boolean, methodName: String, a: Long, b: Long) {
        if (!condition) throw ArithmeticException("overflow: $methodName($a, $b)")
    }
}
