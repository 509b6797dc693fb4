/*
 * Calls ReferenceInvoker instances that differ only in receiver and kind, and checks each kind's
 * result: a Client, a listener added to a hub, a recorded failure, a path message, or a unit value
 * built from a number.
 */
package app.dispatch

import clients.Client
import jobs.JobState
import options.ClientOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import paths.ResourcePath
import plugins.ListenerHub
import proto.PathMessage
import units.Amount
import units.Measurement
import units.Quantity
import units.Volume
import units.VolumeUnit

class ReferenceInvokerTest {
    /**
     * Only the receiver and the last argument, the kind, vary; the other arguments are the same
     * for every case.
     */
    private fun invoker(kind: Int, receiver: Any? = null) = ReferenceInvoker(1, receiver, null, "f", "f(Ljava/lang/Object;)", 0, kind)

    @Test fun createsClientThroughRegisteredFactory() {
        // A null argument gives Client.DEFAULT_OPTIONS, and options passed in are kept as the same
        // object.
        assertSame(Client.DEFAULT_OPTIONS, (invoker(0)(null) as Client).options)
        val options = ClientOptions()
        assertSame(options, (invoker(0)(options) as Client).options)
    }

    @Test fun addsListenerToHub() {
        val hub = ListenerHub()
        val listener: (Any?) -> Unit = {}
        assertEquals(Unit, invoker(1, hub)(listener))
        assertEquals(listOf(listener), hub.listeners)
    }

    @Test fun reportsThrowableToJobState() {
        val state = JobState()
        val error = IllegalStateException("x")
        invoker(2, state)(error)
        assertSame(error, state.failure)
    }

    @Test fun resourcePathBecomesPathMessage() {
        assertEquals("/users/42", (invoker(3)(ResourcePath("users", "42")) as PathMessage).path)
    }

    @Test fun numbersBecomeUnits() {
        // Int, Float and Long arguments all come out as Double values, and kind 99 yields an
        // Amount just as kind 22 does.
        assertEquals(Volume(5.0, VolumeUnit.LITERS), invoker(21)(5))
        assertEquals(Quantity(2.5), invoker(8)(2.5f))
        assertEquals(Measurement(3.0), invoker(10)(3L))
        assertEquals(Measurement(4.0), invoker(16)(4))
        assertEquals(Amount(6.0), invoker(22)(6))
        assertEquals(Amount(7.0), invoker(99)(7))
        // Kind 21 does not parse strings: "5" fails with ClassCastException.
        assertTrue(runCatching { invoker(21)("5") }.exceptionOrNull() is ClassCastException)
    }
}
