/*
 * Runs DispatchRunnable against many kinds of target, each chosen by the int it is built with, and
 * checks the state each one leaves behind. It also checks SerialExecutor ordering, the lifecycle
 * events for paused owners and the runner package's variant.
 */
package app.dispatch

import androidx.lifecycle.*
import com.google.android.gms.common.api.internal.*
import com.google.common.util.concurrent.SettableFuture
import common.Holder
import core.*
import engine.*
import executors.SerialExecutor
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.platform.k_2
import org.junit.Assert.*
import org.junit.Test
import results.ResultCallback
import store.*
import ui.*
import java.io.*
import app.runner.DispatchRunnable as JavaDispatch

class DispatchRunnableTest {
    @Test
    fun clearsFlagClosesHandleCancelsTaskPerformsAction() {
        val owner = PendingTaskOwner().apply { pending = true }
        // Kind 0 clears the owner's pending flag; the combined assertion at the end checks it.
        DispatchRunnable(owner, 0).run()
        val reader = StringReader("x")
        DispatchRunnable(ClosingHandle(reader), 1).run()
        // A closed StringReader throws IOException on read, which shows that kind 1 closed the
        // handle.
        assertThrows(IOException::class.java) { reader.read() }
        val task = CancellableTask()
        // Kind 2 cancels the task and every future registered as its observer.
        val observer = SettableFuture.create<Any>().also { task.observers.add(it) }
        DispatchRunnable(task, 2).run()
        var runs = 0
        val action = DeferredAction { runs++ }
        // Kind 3 runs twice here but performs the deferred action only once.
        repeat(2) { DispatchRunnable(action, 3).run() }
        assertTrue(!owner.pending && task.cancelled && observer.isCancelled && runs == 1)
    }

    @Test
    fun serialExecutorOneTaskAPassInOrder() {
        val posted = ArrayDeque<Runnable>()
        // Queueing posted runnables instead of running them lets the test decide when each pass
        // runs.
        val serial = SerialExecutor { posted.add(it) }
        val ran = mutableListOf<Int>()
        serial.execute { ran += 1 }
        serial.execute { ran += 2 }
        posted.removeFirst().run()
        // One posted pass ran only the first task, so the tasks run one per pass in submission
        // order.
        assertEquals(listOf(1), ran)
        while (posted.isNotEmpty()) posted.removeFirst().run()
        assertEquals(listOf(1, 2), ran)
    }

    @Test
    fun hostsCallbacksAndOwners() {
        val jni = FlutterJNI()
        DispatchRunnable(EngineHost(EngineHandle(jni)), 7).run()
        val callback = ResultCallback()
        DispatchRunnable(callback, 13).run()
        var own = 0
        // The owner's own operation runs once, and the lambda passed beside it never runs.
        DispatchRunnable(StoreOwner { own++ }) { fail() }.run()
        val future = SettableFuture.create<Any>()
        DispatchRunnable(future, 18).run()
        val views = k_2()
        DispatchRunnable(views, 28).run()
        assertTrue(jni.fontManagerPrefetches == 1 && callback.result.isDone && own == 1 && future.isCancelled && views.lastFlag == false)
        val registry = ListenerRegistry()
        registry.listeners.add(Any())
        // A plain Any in the registry makes kind 15 throw ClassCastException.
        assertThrows(ClassCastException::class.java) { DispatchRunnable(registry, 15).run() }
        var runs = 0
        val runner = PendingRunner().apply { pendingRunnable = Runnable { runs++ } }
        repeat(2) { DispatchRunnable(runner, 20).run() }
        val reported = mutableListOf<Int>()
        val reporter = DrawReporter { reported += it }.apply { frames = 3 }
        DispatchRunnable(reporter, 21).run()
        // runs + frames can equal 1 only as runs 1 and frames 0, because kind 21 reported 3 and
        // zeroed frames; so the second kind 20 run did not rerun the pending runnable.
        assertEquals(listOf(3) to 1, reported to runs + reporter.frames)
    }

    @Test
    fun pauseThenStopOnlyWhenNoneStarted() {
        val owners = listOf(ProcessLifecycleOwner(), ProcessLifecycleOwner().apply { startedCounter = 1 }, ProcessLifecycleOwner().apply { resumedCounter = 1 })
        // Kind 19 sends ON_PAUSE only while resumedCounter is 0, and ON_STOP after it only while
        // startedCounter is also 0.
        owners.forEach { DispatchRunnable(it, 19).run() }
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), owners[0].registry.events)
        assertEquals(listOf(Lifecycle.Event.ON_PAUSE), owners[1].registry.events)
        assertTrue(owners[2].registry.events.isEmpty() && owners[0].stopSent && !owners[1].stopSent)
    }

    @Test
    fun pendingValueAndApiClient() {
        val data = LiveData().apply { mPendingData = "v" }
        // Kind 4 of the runner package's variant moves the pending value into value and resets the
        // slot to NOT_SET.
        JavaDispatch(data, 4).run()
        assertTrue(data.value == "v" && data.mPendingData === LiveData.NOT_SET)
        val client = C_2()
        JavaDispatch(client, 19).run()
        JavaDispatch(Holder(client)).run()
        JavaDispatch(P_2(client)).run()
        assertEquals(1 to 4, client.cCalls to client.failure.statusCode)
        assertEquals(C_2.Client::class.java.name + " disconnecting because it was signed out.", client.b.disconnectReason)
    }
}
