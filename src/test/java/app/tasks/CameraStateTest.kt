/*
 * Tests camera state transitions driven by dispatch and state runnables, each picking its action
 * from an integer selector. Sessions start in a chosen CameraState and availability. The tests
 * check that opening and open notifications happen only while the session is still in the expected
 * state. Other tests cover how control activation applies deferred settings or fails a waiting
 * completer, and how adapters attach completers, return release futures and set per-output
 * rotation.
 */
package app.tasks

import androidx.camera.core.impl.i_2
import app.dispatch.DispatchRunnable
import app.health.callbacks.TaskCallbackAdapter
import camera.CameraOpenTask
import camera.CameraPipeline
import camera.CameraSession
import camera.CameraState
import camera.OutputConfig
import camera.OutputSurface
import camera.PendingSurface
import camera.SurfaceOutputHandle
import control.CameraControl
import core.ControllerRef
import exceptions.ControlInactiveException
import futures.Completer
import java.util.concurrent.ExecutionException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import support.RotationUpdate

class CameraStateTest {
    /**
     * Builds a session around a new device and sets state and availability directly, bypassing the
     * normal transitions.
     */
    private fun session(state: CameraState, available: Boolean) =
        CameraSession(i_2()).also { it.state = state; it.available = available }

    /**
     * Selector 16 opens the device only while the session is still PENDING_OPEN. An already OPENED
     * session is left with zero opens.
     */
    @Test
    fun reopensOnlyWhileStillPendingOpen() {
        val pending = session(CameraState.PENDING_OPEN, true)
        DispatchRunnable(CameraOpenTask(pending), 16).run()
        assertEquals(CameraState.OPENED, pending.state)
        assertTrue(pending.device.open)
        val movedOn = session(CameraState.OPENED, true)
        DispatchRunnable(CameraOpenTask(movedOn), 16).run()
        assertEquals(0, movedOn.device.opens)
    }

    /**
     * Of the two sessions, only the OPENED one notifies its listeners, so the count ends at 1.
     */
    @Test
    fun onOpenedOnlyWhileStillOpened() {
        var told = 0
        for (state in listOf(CameraState.OPENED, CameraState.PENDING_OPEN)) {
            val camera = session(state, true)
            camera.openedListeners.add { told++ }
            DispatchRunnable(ControllerRef(camera), 17).run()
        }
        assertEquals(1, told)
    }

    @Test
    fun closesCameraDevice() {
        val device = i_2().also { it.open() }
        DispatchRunnable(device, 29).run()
        assertFalse(device.open)
    }

    /**
     * Availability turning true reopens a session that is PENDING_OPEN but leaves an INITIALIZED
     * one alone. Turning false afterward only records unavailability: the open count stays at 1.
     */
    @Test
    fun availabilityRetriesPendingOpen() {
        val pending = session(CameraState.PENDING_OPEN, false)
        StateRunnable(pending, true, 1).run()
        assertEquals(CameraState.OPENED, pending.state)
        val idle = session(CameraState.INITIALIZED, false)
        StateRunnable(idle, true, 1).run()
        assertEquals(CameraState.INITIALIZED, idle.state)
        StateRunnable(pending, false, 1).run()
        assertFalse(pending.available)
        assertEquals(1, pending.device.opens)
    }

    /**
     * Activating with a pending update submits the pipeline's current settings and clears the
     * flag. The pipeline runs submitted work inline, so the result is visible at once. Activating
     * again while already active leaves a new pending update untouched.
     */
    @Test
    fun activationRunsDeferredUpdate() {
        val pipeline = CameraPipeline { it.run() }
        pipeline.settings["zoom"] = 2f
        val control = CameraControl(pipeline).also { it.pendingUpdate = true }
        StateRunnable(control, true, 2).run()
        assertTrue(control.active)
        assertFalse(control.pendingUpdate)
        assertEquals(mapOf("zoom" to 2f), pipeline.submitted)
        pipeline.settings["zoom"] = 3f
        control.pendingUpdate = true
        StateRunnable(control, true, 2).run()
        assertTrue(control.pendingUpdate)
    }

    /**
     * Deactivation clears the pending completer and fails its future with
     * ControlInactiveException.
     */
    @Test
    fun deactivationFailsPendingCompleter() {
        val control = CameraControl(CameraPipeline { it.run() }).also { it.active = true }
        val completer = Completer<Void>()
        control.pendingCompleter = completer
        StateRunnable(control, false, 2).run()
        assertFalse(control.active)
        assertEquals(null, control.pendingCompleter)
        val cause = try { completer.future.get(); null } catch (e: ExecutionException) { e.cause }
        assertTrue(cause is ControlInactiveException)
    }

    /**
     * attachCompleter stores the completer on its target and returns a description string: a fixed
     * text for selector 8, and a text with the target's hashCode for selector 7.
     */
    @Test
    fun attachesSurfaceCompleters() {
        val handle = SurfaceOutputHandle()
        val completer = Completer<Any?>()
        assertEquals("SurfaceOutputImpl close future complete", TaskCallbackAdapter(handle, 8).attachCompleter(completer))
        assertSame(completer, handle.closeCompleter)
        val surface = PendingSurface()
        assertEquals("SettableFuture hashCode: ${surface.hashCode()}", TaskCallbackAdapter(surface, 7).attachCompleter(completer))
        assertSame(completer, surface.completer)
    }

    @Test
    fun applyGivesReleaseFuture() {
        val camera = session(CameraState.OPENED, true)
        // apply ignores its argument and returns the session's release future.
        assertSame(camera.releaseFuture, TaskCallbackAdapter(camera, 0).apply("ignored"))
    }

    /**
     * The expected values fit (update minus the first OutputConfig value) mod 360 for unmirrored
     * outputs and the reverse difference for mirrored ones. At update 0, (90,false) gives 0-90 →
     * 270 and (90,true) gives 90. At 450, (90,false) gives 360 → 0, (90,true) gives -360 → 0, and
     * (0,false) gives 450 → 90.
     */
    @Test
    fun rotationNormalizedPerOutput() {
        val outputs = listOf(OutputConfig(90, false), OutputConfig(90, true), OutputConfig(0, false)).associateWith { OutputSurface() }
        TaskCallbackAdapter(outputs, 0).onRotationChanged(RotationUpdate(0))
        assertEquals(listOf(270, 90, 0), outputs.values.map { it.rotation })
        TaskCallbackAdapter(outputs, 0).onRotationChanged(RotationUpdate(450))
        assertEquals(listOf(0, 0, 90), outputs.values.map { it.rotation })
    }
}
