/*
 * Helper checks over Values; valuesEqual calls itself for nested arrays and maps and relies on
 * ValueComparator for numbers.
 */
package model

import model.Value.KindCase

object ValueUtil {
    fun isNumber(v: Value) = v.getKindCase() == KindCase.INTEGER_VALUE || v.getKindCase() == KindCase.DOUBLE_VALUE

    /** Equality of values: numbers by value (2 equals 2.0, NaN equals nothing), arrays and maps element by element. */
    fun valuesEqual(a: Value?, b: Value?): Boolean {
        // Two nulls are equal, while one null against a value is not.
        if (a == null || b == null) return a === b
        // The number check comes before the kind check so that 2 and 2.0 can match; NaN is
        // UNORDERED, so it is unequal even to itself.
        if (isNumber(a) && isNumber(b)) return ValueComparator.compare(a, b) == ComparisonResult.EQUAL
        if (a.getKindCase() != b.getKindCase()) return false
        return when (a.getKindCase()) {
            KindCase.ARRAY_VALUE -> {
                val x = a.getArrayValue().getValuesList()
                val y = b.getArrayValue().getValuesList()
                x.size == y.size && x.indices.all { valuesEqual(x[it], y[it]) }
            }
            KindCase.MAP_VALUE -> {
                val x = a.getMapValue().getFieldsMap()
                val y = b.getMapValue().getFieldsMap()
                // Maps need the same key set and then equal values: {a:1} equals {a:1.0} but not
                // {a:1, b:2}.
                x.keys == y.keys && x.all { valuesEqual(it.value, y[it.key]) }
            }
            else -> a.content == b.content
        }
    }

    /** A map that encodes a typed value (it has a "__type__" field) rather than user fields. */
    fun isReservedMap(v: Value) = v.getMapValue().getFieldsMap().containsKey("__type__")
}
