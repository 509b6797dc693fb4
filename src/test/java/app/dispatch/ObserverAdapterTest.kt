/*
 * ObserverAdapter passes each onChanged value to its function and takes equals and hashCode from
 * that function, so two adapters of one lambda are equal, while another lambda's adapter or the
 * bare function is not.
 */
package app.dispatch

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ObserverAdapterTest {
    @Test fun onChangedCallsFunctionAndEqualityFollowsIt() {
        val seen = mutableListOf<Any?>()
        val f: (Any?) -> Any? = { seen.add(it) }
        val a = ObserverAdapter(f)
        a.onChanged("x")
        assertEquals(listOf<Any?>("x"), seen)
        assertEquals(a, ObserverAdapter(f))
        assertEquals(a.hashCode(), ObserverAdapter(f).hashCode())
        assertNotEquals(a, ObserverAdapter { it })
        assertNotEquals(a, f)
    }
}
