/*
 * A shared singleton that holds no value; it overrides isFailure to return true.
 */
package app.expression

/** The result of an expression that cannot be evaluated (wrong kind, overflow, division by zero). */
object Failure : Result(null) {
    override fun isFailure() = true
    override fun toString() = "Failure"
}
