/*
 * Turns two Values into a ComparisonResult in two steps: it first finds an Int sign, or null when
 * no order exists, then maps that sign. ValueUtil.valuesEqual relies on it for numeric equality.
 */
package model

import model.Value.KindCase

object ValueComparator {
    /** Orders numbers (integer and double mixed), strings, booleans and nulls of the same kind; else UNORDERED. */
    fun compare(a: Value?, b: Value?): ComparisonResult {
        if (a == null || b == null) return ComparisonResult.UNORDERED
        val c: Int? = when {
            ValueUtil.isNumber(a) && ValueUtil.isNumber(b) ->
                if (a.getKindCase() == KindCase.INTEGER_VALUE && b.getKindCase() == KindCase.INTEGER_VALUE)
                    // Two integers compare exactly as Long, with no trip through double.
                    a.getIntegerValue().compareTo(b.getIntegerValue())
                else {
                    // Mixed pairs go through double: 2 and 2.5 give LESS_THAN, and a Long past
                    // 2^53 is rounded first.
                    val x = (a.content as Number).toDouble()
                    val y = (b.content as Number).toDouble()
                    if (x.isNaN() || y.isNaN()) null else if (x < y) -1 else if (x > y) 1 else 0
                }
            // Different non-number kinds, such as 1 and "1", have no order.
            a.getKindCase() != b.getKindCase() -> null
            else -> when (a.getKindCase()) {
                KindCase.NULL_VALUE -> 0
                // false sorts below true.
                KindCase.BOOLEAN_VALUE -> a.getBooleanValue().compareTo(b.getBooleanValue())
                // Strings compare by code unit, so "Z" sorts below "a".
                KindCase.STRING_VALUE -> a.getStringValue().compareTo(b.getStringValue())
                else -> null
            }
        }
        return when {
            c == null -> ComparisonResult.UNORDERED
            c < 0 -> ComparisonResult.LESS_THAN
            c > 0 -> ComparisonResult.GREATER_THAN
            else -> ComparisonResult.EQUAL
        }
    }
}
