/*
 * Tests Android-facing callback adapters under Robolectric, which runs the Android framework
 * classes on the JVM. Each wrapper (JavaDispatch, KtDispatch, TaskCallbackAdapter, TaskRunnable,
 * StateRunnable) is built with a target and an integer selector, and the selector decides which
 * action is taken on that target. The tests check the side effects: dialogs dismissed, futures
 * completed or cancelled, activities started, and lifecycle callbacks created or restored. The
 * shared host activity serves as Context, as the activity that starts results, and as the source
 * of the main executor.
 */
package app.tasks

import android.app.Dialog
import android.content.*
import android.os.*
import app.health.callbacks.TaskCallbackAdapter
import app.runner.LifecycleFragmentHelper
import appcore.AppInstance
import channel.Channel
import com.google.android.gms.auth.UserRecoverableAuthException
import com.google.android.gms.auth.UserRecoverableAuthException.IntentMode
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.*
import components.*
import core.CancellableSource
import engine.Host
import fragment.*
import futures.Completer
import heartbeat.*
import holders.ValueHolder
import io.flutter.plugins.googlesignin.*
import keyevents.KeyEventResponseHandler
import kotlinx.coroutines.CompletableDeferred
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.setStaticField
import pigeon.ResultCallback
import runner.IntegerValue
import sources.SourceResult
import useragent.UserAgentSource
import java.io.*
import java.util.concurrent.*
import app.dispatch.DispatchRunnable as KtDispatch
import app.runner.DispatchRunnable as JavaDispatch

@RunWith(RobolectricTestRunner::class)
class AndroidCallbacksTest {
    /**
     * The host is built and driven through setup for every test instance, so each test starts from
     * a resumed activity.
     */
    private val host = Robolectric.buildActivity(Host::class.java).setup().get()

    /**
     * Returns an already-completed source. A non-null error sets the exception; otherwise value,
     * which may be null, becomes the result.
     */
    private fun <T> done(value: T?, error: Exception? = null) =
        TaskCompletionSource<T>().apply { error?.let { setException(it) } ?: setResult(value) }

    /**
     * Selector 1 dismisses the dialog, selector 2 clears the fragment's animation info, and
     * selector 3 drains the manager's pending actions. KtDispatch selector 4 on a ValueHolder
     * whose map holds a CancellableSource both cancels that source's future and marks the source
     * stopped.
     */
    @Test
    fun dialogFragmentAndCancellableSources() {
        val dialog = Dialog(host).apply { show() }
        val fragment = Fragment()
        JavaDispatch(DialogFragment(dialog), 1).run()
        JavaDispatch(fragment, 2).run()
        assertTrue(!dialog.isShowing && fragment.animationInfo == null)
        val manager = FragmentManager()
        manager.pendingActions.add(Runnable {})
        JavaDispatch(manager, 3).run()
        val work = SettableFuture.create<Any>()
        val source = CancellableSource(work)
        KtDispatch(ValueHolder(mutableMapOf<Any?, Any?>(1 to source), null, null), 4).run()
        assertTrue(manager.pendingActions.isEmpty() && work.isCancelled && source.stopped)
    }

    /**
     * Setting the sensitivity registers the helper as the channel's handler. An unknown view ID
     * fails with the exact message compared here. With SDK_INT forced to 34, the getter reports 2
     * and the setter throws IllegalStateException. The level is raised to 35 again before the
     * assertions, so a failed assertion cannot leave the lowered value in place.
     */
    @Test
    fun contentSensitivityOfHostView() {
        val channel = Channel()
        val helper = LifecycleFragmentHelper(Host.VIEW_ID, host, channel)
        helper.setContentSensitivity(1)
        assertTrue(channel.handler === helper && helper.getContentSensitivity() == 1)
        val e = assertThrows(IllegalArgumentException::class.java) { LifecycleFragmentHelper(7, host, channel).getContentSensitivity() }
        assertEquals("FlutterView with ID 7not found", e.message)
        setStaticField(Build.VERSION::class.java, "SDK_INT", 34)
        val below = helper.getContentSensitivity() to runCatching { helper.setContentSensitivity(2) }.exceptionOrNull()
        setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        assertTrue(below.first == 2 && below.second is IllegalStateException)
    }

    @Test
    fun callbacksSavedCreatedAndLateOnesDelivered() {
        // Callback keys must be unique, so registering "a" twice throws. State saved into the
        // Bundle under "a" is restored into a callback that is added later under the same key.
        val helper = LifecycleFragmentHelper().apply { addCallback("a", LifecycleCallback().apply { state.putString("k", "v") }) }
        assertThrows(IllegalArgumentException::class.java) { helper.addCallback("a", LifecycleCallback()) }
        val saved = Bundle().also { helper.dispatchSaveInstanceState(it) }
        val early = LifecycleCallback()
        val restored = LifecycleFragmentHelper().apply { addCallback("b", early); dispatchCreate(saved) }
        val late = LifecycleCallback()
        restored.addCallback("a", late)
        // At dispatchCreate the callback present then ("early") is created once, while a callback
        // added after creation is not yet created.
        assertEquals(0 to 1, late.creates to early.creates)
        // Idling the main looper runs the posted creation, which gives the late callback its saved
        // "v" and a single create.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("v" to 1, late.state.getString("k") to late.creates)
    }

    @Test
    fun awaitsOffMainThreadThenHandsOn() {
        val handler = ResultHandler(null)
        val source = TaskCompletionSource<SourceResult>()
        val run = TaskRunnable(handler, source, host, RequestOptions(), IntegerValue(3), 0)
        val worker = Thread(run).apply { start() }
        source.setResult(SourceResult("user"))
        worker.join()
        assertEquals("user", handler.result.value)
        assertThrows(IllegalStateException::class.java) { run.run() }
    }

    /**
     * When the flag is true and the exception carries an intent, the intent is started for a
     * result with request code 53294 and "getTokens" is recorded as the pending method. When the
     * flag is false, the callback receives a user_recoverable_auth error. With no intent, the
     * error is reported even though the flag is true, nothing is pending and no activity is
     * started.
     */
    @Test
    fun recoveryStartedOrErrorReported() {
        val plugin = c(host)
        val callback = i_2()
        val error = UserRecoverableAuthException("m", Intent("recover"), IntentMode.EXPECTED)
        TaskRunnable(plugin, true, callback, error, "t", 3).run()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals("recover" to 53294, started.intent.action to started.requestCode)
        assertEquals("getTokens", plugin.pendingMethod)
        TaskRunnable(plugin, false, callback, error, "t", 3).run()
        assertEquals("user_recoverable_auth" to "m", callback.error.code to callback.error.message)
        val noIntent = UserRecoverableAuthException("none", null, IntentMode.NOT_PROVIDED)
        val idle = c(host).apply { TaskRunnable(this, true, callback, noIntent, "t", 3).run() }
        assertEquals("none" to null, callback.error.message to idle.pendingMethod)
        assertNull(shadowOf(host).nextStartedActivityForResult)
    }

    @Test
    fun outcomeCopiedAndOutputCancelled() {
        val failure = Exception()
        // Each bridge copies the given task's outcome into its own source: one copy gets the value
        // 1 and the other gets the very same exception.
        val copies = listOf(done(1), done<Any>(null, failure)).map { TaskCompletionSource<Any>().apply { TaskCompletionBridge(this).then(it.task) }.task }
        assertTrue(copies[0].result == 1 && copies[1].exception === failure)
        val output = e0_2<Any>()
        val state = H_2()
        val input = SettableFuture.create<Any>().apply { cancel(false) }
        // A cancelled input future makes the runnable cancel the output and record CANCELLED in
        // the state holder.
        TaskRunnable(output, null, null, input, state, 1).run()
        assertTrue(output.isCancelled && state.get() == G_2.CANCELLED)
    }

    /**
     * Each completer mirrors its deferred: a value completes the future, a failure makes get throw
     * ExecutionException, and cancel cancels it.
     */
    @Test
    fun deferredAndTaskCallbacks() {
        val jobs = List(3) { CompletableDeferred<Any?>() }
        val futures = jobs.map { Completer<Any?>().apply { TaskCallbackAdapter(it, 0).attachCompleter(this) }.future }
        jobs[0].complete(1)
        jobs[1].completeExceptionally(Exception())
        jobs[2].cancel()
        assertThrows(ExecutionException::class.java) { futures[1].get() }
        assertTrue(futures[0].get() == 1 && futures[2].isCancelled)
        val seen = mutableListOf<Any?>()
        // onFailure hands over the exception's message. When the message is null it hands over the
        // exception's string form instead, which is just the class name.
        for (e in listOf(Exception("boom"), Exception())) TaskCallbackAdapter({ m: String -> seen += m }, 0).onFailure(e)
        for (k in listOf(5, 3, 0)) TaskCallbackAdapter({ r: Any? -> seen += r }, k).onSuccess(k)
        assertEquals(listOf("boom", "java.lang.Exception", 5, 3, 0), seen)
        // With selectors 2 and 4, a failed task makes onComplete close the reader, so the next
        // read throws IOException.
        for (k in listOf(2, 4)) StringReader("a").let { TaskCallbackAdapter(it, k).onComplete(done<Any?>(null, Exception()).task); assertThrows(IOException::class.java) { it.read() } }
        // ResultCallback answers: selector 25 answers null, selector 0 answers the task result
        // "r", and with a failed task (the 9 case) get fails.
        val answers = listOf(25, 0, 9).map { ResultCallback().apply { TaskCallbackAdapter(this, it).onComplete(done<Any?>("r", if (it == 9) Exception() else null).task) }.answer }
        assertTrue(answers[0].get() == null && answers[1].get() == "r" && runCatching { answers[2].get() }.isFailure)
    }

    @Test
    fun keyEventHandledAndHeartbeatController() {
        val seen = mutableListOf<Boolean>()
        // Only a JSON reply whose "handled" field is a true boolean reports true. A null reply and
        // a non-boolean value both report false.
        val reply = TaskCallbackAdapter(TaskCallbackAdapter(KeyEventResponseHandler { seen += it }, 0), 0)
        for (m in listOf(JSONObject("{\"handled\":true}"), null, JSONObject("{\"handled\":\"no\"}"))) reply.reply(m)
        assertEquals(listOf(true, false, false), seen)
        // The executor is registered under a key qualified by the Test annotation class, so the
        // heartbeat factory must look it up by that qualified key, not by the plain Executor type.
        val executorKey = QualifiedType(Test::class.java, Executor::class.java)
        val agent = object : UserAgentSource, HeartbeatConsumer {}
        val container = ComponentLookup().add(QualifiedType.of(Context::class.java), host)
            .add(QualifiedType.of(AppInstance::class.java), AppInstance("app"))
            .add(executorKey, host.mainExecutor).add(QualifiedType.of(UserAgentSource::class.java), agent)
            .add(QualifiedType.of(HeartbeatConsumer::class.java), agent)
        assertSame(host, TaskCallbackAdapter(host, 1).create(container))
        // Selector 0 builds a HeartbeatController from the container. It takes its persistence key
        // from the AppInstance name and collects every HeartbeatConsumer into a set.
        val heartbeat = TaskCallbackAdapter(executorKey, 0).create(container) as HeartbeatController
        assertEquals(listOf(host, "app", setOf(agent), agent, host.mainExecutor),
            heartbeat.run { listOf(context, persistenceKey, consumers, userAgent.get(), this.executor) })
    }
}
