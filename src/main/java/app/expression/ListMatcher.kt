/*
 * Checks whether a value is in a list using ValueUtil equality and stops at the first match; an
 * empty list gives FALSE.
 */
package app.expression

import model.Value
import model.ValueUtil

object ListMatcher {
    /** Result.TRUE when an element of the array's list equals the value, else Result.FALSE. */
    fun matchAny(value: Value, list: List<Value>) =
        ValueFactory.ofBoolean(list.any { ValueUtil.valuesEqual(value, it) })
}
