/*
 * ofLong and ofDouble allocate a new Result on every call, while ofBoolean returns the shared TRUE
 * or FALSE.
 */
package app.expression

import model.Value

/** Results holding a new value. */
object ValueFactory {
    fun ofLong(x: Long) = Result(Value.of(x))
    fun ofDouble(x: Double) = Result(Value.of(x))
    fun ofBoolean(x: Boolean) = if (x) Result.TRUE else Result.FALSE
}
