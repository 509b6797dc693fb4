/*
 * Uses the same ordinal-indexed layout as OperatorSwitchMap; only STRING_VALUE is set, and every
 * other kind stays 0.
 */
package app.expression

import model.Value.KindCase

/** Key kinds of the map lookup: 1 string, 0 any other. */
object SwitchMapHolder {
    val valueKind = IntArray(KindCase.entries.size).also { it[KindCase.STRING_VALUE.ordinal] = 1 }
}
