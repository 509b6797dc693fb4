/*
 * Checks fixed lookup values and that each forward table has a matching inverse of the same size
 * that maps every value back to its key.
 */
package codec.tables

import codec.tables.LookupTables as T
import org.junit.Assert.assertEquals
import org.junit.Test

class LookupTablesTest {
    @Test fun lookupAndTablesTranslateBothWays() {
        assertEquals(60, T.lookup(25))
        assertEquals(58, T.lookup(0))
        assertEquals(0, T.lookup(1))
        assertEquals(listOf(5, 1, 2, 3, 4, 6), (T.forward1 as Map<*, *>).keys.toList())
        // Table numbering shifts after 14: forward15 through forward17 pair with inverse16 through
        // inverse18.
        val pairs = (1..14).map { "forward$it" to "inverse$it" } + (15..17).map { "forward$it" to "inverse${it + 1}" }
        for ((f, i) in pairs) {
            val forward = T::class.java.getField(f).get(null) as Map<*, *>
            val inverse = T::class.java.getField(i).get(null) as Map<*, *>
            assertEquals(f, forward.size, inverse.size)
            for ((k, v) in forward) assertEquals(f, k, inverse[v])
        }
    }
}
