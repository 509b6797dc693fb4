/*
 * value() returns the wrapped Value or null. isFailure is false here and in Absent and Tracer, and
 * Failure overrides it.
 */
package app.expression

import model.Value

/** What evaluating an expression node gives: a value, or none (Absent), or Failure. */
open class Result(private val v: Value?) {
    fun value() = v
    open fun isFailure() = false
    override fun toString() = v.toString()

    companion object {
        // Shared instances, so the null and boolean results reuse one object each instead of
        // allocating a new one.
        @JvmField val NULL = Result(Value.of(null))
        @JvmField val TRUE = Result(Value.of(true))
        @JvmField val FALSE = Result(Value.of(false))
    }
}
