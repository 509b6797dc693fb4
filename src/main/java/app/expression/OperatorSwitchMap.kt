/*
 * Indexed by KindCase ordinal. Sizing the array to all entries gives every kind a slot, and a kind
 * not listed keeps the default 0.
 */
package app.expression

import model.Value.KindCase

/** Operand kinds of the arithmetic and array opcodes: 1 null, 2 array, 5 integer, 6 double, 0 any other. */
object OperatorSwitchMap {
    val valueKind = IntArray(KindCase.entries.size).also {
        it[KindCase.NULL_VALUE.ordinal] = 1
        it[KindCase.ARRAY_VALUE.ordinal] = 2
        it[KindCase.INTEGER_VALUE.ordinal] = 5
        it[KindCase.DOUBLE_VALUE.ordinal] = 6
    }
}
