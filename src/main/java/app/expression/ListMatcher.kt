package app.expression

import com.google.protobuf.U
import model.Value
import model.ValueUtil

object ListMatcher {
    /** Result.TRUE when an element of the array's list equals the value, else Result.FALSE. */
    fun matchAny(value: Value, list: U) =
        ValueFactory.ofBoolean((list as List<*>).any { ValueUtil.valuesEqual(value, it as Value) })
}
