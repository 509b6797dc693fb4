/*
 * Drives the measurement runtime's background work through DispatchRunnable: each test hands it a
 * payload and an integer kind, then checks the database, logs, preferences, job scheduler and
 * service connection that the runtime exposes. Work runs on the runtime's own worker looper
 * through onWorker. onWorker blocks the test thread until the block finishes and rethrows whatever
 * it threw, so assertions made there still fail the test. Several tests first dispatch kind 27 on
 * the upload controller before touching its store or timer. Flag values are process-wide, so they
 * are put back to their defaults after every test, and the worker looper is quit.
 */
package measurement

import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import app.runner.DispatchRunnable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tasks.RuntimeTask
import wrappers.Wrapper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MeasurementDispatchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets its own
     * runtime, and the fields below are read from it.
     */
    private val rt = MeasurementRuntime(app)
    private val conn = rt.serviceConnector
    private val controller = rt.uploadController
    private val timer = rt.tracker.sessionTimer
    private val codes = mutableListOf<Int>()
    /**
     * Fake service binder that records each transaction code in order; oldServiceGetsNoAppInfo
     * reads this list to see what the connector sent.
     */
    private val binder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int) = codes.add(code)
    }

    @After
    fun reset() {
        // A value set by one test would otherwise carry into later tests, since these flags are
        // shared objects.
        listOf(Flags.SGTM_BATCH_UPLOAD, Flags.TRIGGER_URI_MAX_AGE).forEach { it.value = it.defaultValue }
        // quitSafely lets messages that are already due run but drops delayed ones, such as
        // timeout tasks scheduled 60 seconds out.
        rt.worker.looper.quitSafely()
    }

    private fun onWorker(block: () -> Unit) {
        val done = CountDownLatch(1)
        var error: Throwable? = null
        // A Throwable is kept rather than lost on the worker thread, and the latch is counted down
        // in finally so the wait also ends on failure.
        rt.worker.post { try { block() } catch (t: Throwable) { error = t } finally { done.countDown() } }
        // If the worker is stuck or its looper has quit, the post never completes and the test
        // fails here after five seconds instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The latch orders the write to error before this read, so a failure inside the block
        // resurfaces on the test thread.
        error?.let { throw it }
    }

    /**
     * Runs one dispatch synchronously on the worker, so its direct effects are visible when this
     * returns; work it posts onward may still be queued (see postsReconnectToTheWorker).
     */
    private fun dispatch(payload: Any, kind: Int) = onWorker { DispatchRunnable(payload, kind).run() }
    private fun db() = controller.store.writableDatabase
    /**
     * use closes the cursor even when moveToFirst or getInt throws.
     */
    private fun count(table: String) = db().rawQuery("select count(*) from $table", null).use { it.moveToFirst(); it.getInt(0) }
    private fun jobs() = app.getSystemService(JobScheduler::class.java)!!.allPendingJobs
    /**
     * backgroundsTheApp shows 5000 ending up as both the engaged time and the job latency, and 42
     * as the logged timestamp.
     */
    private fun background() = dispatch(BackgroundTask(timer, 5000, 42), 26)

    private fun connect() {
        // Makes Robolectric answer a bind to the connector's service component with the recording
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ServiceConnector.SERVICE), binder)
        onWorker { conn.connect() }
        // Robolectric delivers the connection callback on the main looper, so that looper must be
        // idled before the connector sees the binder.
        shadowOf(Looper.getMainLooper()).idle()
        // The connection state is read on the worker, the same thread that connect ran on.
        onWorker { assertTrue(conn.isConnected) }
    }

    private fun pruneWith(maxAge: Long): Int {
        Flags.TRIGGER_URI_MAX_AGE.value = maxAge
        // This first dispatch runs before the rows go in, so only the second one sees them, and
        // its prune result is what count reports.
        dispatch(controller, 27)
        val now = System.currentTimeMillis()
        // Inserts three rows: now, 172800000 ms (two days) old, and two days ahead. With maxAge
        // 86400000 (one day), the prune test keeps 1 row and logs rowsDeleted: 2, so rows older
        // than maxAge and rows in the future both go. With maxAge 0, all 3 stay.
        listOf(now, now - 172800000, now + 172800000).forEach { db().execSQL("insert into trigger_uris values (?)", arrayOf<Any>(it)) }
        dispatch(controller, 27)
        return count("trigger_uris")
    }

    @Test
    fun zeroesElapsedTimesAndOnlyLogsDatabaseErrors() {
        dispatch(controller, 27)
        // Inserts two rows with nonzero elapsed times, 123 and 456, for kind 22 to reset to zero.
        db().execSQL("insert into raw_events values (123), (456)")
        dispatch(controller.store, 22)
        assertEquals(0, db().rawQuery("select * from raw_events where elapsed_time != 0", null).use { it.count })
        // Dropping the table makes the next run fail inside the database. onWorker would rethrow
        // any exception, so passing means the failure was caught and logged exactly once.
        db().execSQL("drop table raw_events")
        dispatch(controller.store, 22)
        assertTrue(rt.log.errorLog.entries.single().startsWith("Failed to remove elapsed times from raw events table"))
    }

    @Test
    fun processesTheControllersQueue() {
        dispatch(controller, 27)
        var ran = 0
        // Kind 23 on the trigger must run this item exactly once and leave the queue empty.
        controller.queue.add { ran++ }
        dispatch(controller.trigger, 23)
        assertEquals(1, ran)
        assertTrue(controller.queue.isEmpty())
    }

    @Test
    fun disconnectsTheService() {
        connect()
        dispatch(conn.connection, 24)
        onWorker { assertFalse(conn.isConnected) }
        assertTrue(rt.log.verboseLog.entries.any { it.startsWith("Disconnected from the measurement service") })
    }

    @Test
    fun postsReconnectToTheWorker() {
        // Kind 25 on the wrapped connection only posts the reconnect to the worker. The empty
        // onWorker block queues behind it on the same looper, so once onWorker returns the bind
        // has happened.
        dispatch(Wrapper(conn.connection), 25)
        onWorker {}
        assertTrue(shadowOf(app).boundServiceConnections.contains(conn.connection))
    }

    @Test
    fun backgroundsTheApp() {
        dispatch(controller, 27)
        // Scheduled 60 seconds out so it is still pending when backgrounding runs and its removal
        // can be checked.
        timer.timeoutTask.schedule(60000)
        background()
        assertTrue(app.getSharedPreferences("measurement.prefs", 0).getBoolean("app_backgrounded", false))
        assertTrue(rt.tracker.inBackground)
        assertEquals(5000L, timer.engagedMs)
        assertFalse(rt.worker.hasCallbacks(timer.timeoutTask))
        assertTrue(rt.log.debugLog.entries.contains("Application backgrounded at: timestamp_millis: 42"))
        // No connection is made in this test, so the work bound for the service is held in pending
        // rather than sent.
        assertTrue(conn.pending.single() is ConnectorTask)
        assertEquals(5000L, jobs().single().minLatencyMillis)
    }

    @Test
    fun deferredConfigAndBatchFlagOffSkipTimerAndUpload() {
        // Unlike backgroundsTheApp, no kind-27 dispatch runs first and SGTM_BATCH_UPLOAD is off.
        // Backgrounding then records no engaged time, leaves the timeout task scheduled and
        // schedules no job.
        Flags.SGTM_BATCH_UPLOAD.value = false
        timer.timeoutTask.schedule(60000)
        background()
        assertEquals(0L, timer.engagedMs)
        assertTrue(rt.worker.hasCallbacks(timer.timeoutTask))
        assertTrue(jobs().isEmpty())
    }

    @Test
    fun oldServiceGetsNoAppInfo() {
        connect()
        background()
        // While the service package is not installed, backgrounding over a live connection sends
        // no transaction and queues nothing.
        assertTrue(codes.isEmpty() && conn.pending.isEmpty())
        // With a service package of version code 242600 installed, the same backgrounding sends
        // exactly one transaction, code 2.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = MeasurementUtils.SERVICE_PACKAGE
            applicationInfo = ApplicationInfo().also { it.packageName = packageName }
            longVersionCode = 242600
        })
        background()
        assertEquals(listOf(2), codes)
    }

    @Test
    fun prunesOldTriggerUrisAndSetsFirstOpenTimeOnce() {
        dispatch(controller, 27)
        // Set by the first kind-27 dispatch; the two more dispatches inside pruneWith must leave
        // it unchanged.
        val firstOpen = controller.prefs.firstOpenTime.get()
        var ran = 0
        // The first dispatch inside pruneWith drains this item. ran stays 1 after the later
        // dispatches, so the item is not run again.
        controller.queue.add { ran++ }
        assertEquals(1, pruneWith(86400000))
        assertTrue(firstOpen > 0 && firstOpen == controller.prefs.firstOpenTime.get())
        assertEquals(1, ran)
        assertTrue(rt.log.infoLog.entries.contains("Deleted stale trigger uris. rowsDeleted: 2"))
        assertTrue(rt.log.errorLog.entries.isEmpty())
    }

    @Test
    fun maxAgeZeroKeepsAllTriggerUris() {
        // A max age of 0 deletes nothing, not even the row two days in the future.
        assertEquals(3, pruneWith(0))
    }

    @Test
    fun schedulesUploadWithDefaultLatency() {
        // Kind 28 on a RuntimeTask schedules the upload job with id 1 and the default minimum
        // latency of 900000 ms (15 minutes).
        dispatch(RuntimeTask(rt), 28)
        val job = jobs().single()
        assertEquals(1, job.id)
        assertEquals(900000L, job.minLatencyMillis)
        assertEquals("com.google.android.gms.measurement.AppMeasurementJobService", job.service.className)
    }

    @Test
    fun eligibleAppCancelsPendingJobAndRegistersTrigger() {
        shadowOf(app).grantPermissions("android.permission.ACCESS_ADSERVICES_ATTRIBUTION")
        // A job posted to the worker 60 seconds out, installed as the registrar's pending job so
        // its cancellation can be seen.
        val job = Job(rt.worker) {}
        job.schedule(60000)
        rt.triggerRegistrar.pendingJob = job
        dispatch(rt, 29)
        assertFalse(rt.worker.hasCallbacks(job))
        // Registration completes after the dispatch returns, so this polls up to 101 times at 20
        // ms, about two seconds, before asserting.
        for (i in 0..100) if (rt.triggerRegistrar.registeredAtMs == 0L) Thread.sleep(20)
        assertTrue(rt.triggerRegistrar.registeredAtMs > 0)
    }

    @Test
    fun notEligibleIsWarned() {
        dispatch(rt, 29)
        // Without the attribution permission, the dispatch only warns and registers nothing.
        assertEquals(listOf("registerTrigger called but app not eligible"), rt.log.warningLog.entries)
        assertEquals(0L, rt.triggerRegistrar.registeredAtMs)
    }
}
