/*
 * Checks, under Robolectric, how the event store keeps next-request times per transport context,
 * how a failed upload is retried, how backoff grows with session age, and how sessions shut down
 * and tick. Each test gets a fresh EventStore on the test application, closed afterwards. rows()
 * reads transport_contexts back as backend/priority/next_request_ms strings ordered by priority.
 * Time-dependent steps use Robolectric's clock and main looper, or a real scheduled executor whose
 * queued delay is read directly.
 */
package sessions

import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.dispatch.DispatchRunnable
import app.runner.NextRequestUpdater
import channels.ChannelStatus
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import persistence.EventStore
import scheduling.Uploader
import session.Session
import transport.Priority
import transport.TransportContext
import java.time.Duration
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val store = EventStore(RuntimeEnvironment.getApplication(), null)

    @After fun close() = store.close()

    private fun rows() = store.readableDatabase.rawQuery(
        "SELECT backend_name, priority, next_request_ms FROM transport_contexts ORDER BY priority", null).use {
        generateSequence { if (it.moveToNext()) "${it.getString(0)}/${it.getInt(1)}/${it.getLong(2)}" else null }.toList()
    }

    @Test fun nextRequestTimeUpserted() {
        store.recordNextCallTime(TransportContext("cct", Priority.VERY_LOW), 100)
        // A second call for the same backend and priority replaces 100 with 200 rather than adding
        // a row; a different priority gets its own row.
        store.recordNextCallTime(TransportContext("cct", Priority.VERY_LOW), 200)
        store.recordNextCallTime(TransportContext("cct", Priority.HIGHEST), 300)
        assertEquals(listOf("cct/1/200", "cct/2/300"), rows())
    }

    @Test fun failedUploadScheduledAgain() {
        val executor = ScheduledThreadPoolExecutor(1)
        try {
            val context = TransportContext("cct", Priority.DEFAULT)
            // The upload lambda returns false every time, the failing case this test needs.
            val uploader = Uploader(store, executor) { false }
            val before = System.currentTimeMillis()
            uploader.upload(context, 2)
            uploader.upload(context, 5)
            // Two failed uploads leave only one retry queued. Its delay is 7 to 8 seconds, and the
            // stored next-request time lands 8 to 9 seconds after the test began.
            assertEquals(1, executor.queue.size)
            assertTrue((executor.queue.peek() as ScheduledFuture<*>).getDelay(TimeUnit.MILLISECONDS) in 7000..8000)
            val next = rows().single().split("/")[2].toLong()
            assertTrue(next - before in 8000..9000)
        } finally {
            executor.shutdownNow()
        }
    }

    @Test fun backoffGrowsWithSessionAge() {
        val session = Session(null) {}
        val updater = NextRequestUpdater(session)
        // Trace: 1000 ms for a new session, 2000 after 150 s, 4000 after 400 s in all, and 700
        // once the session is inactive, whatever its age.
        assertEquals(1000, updater.computeBackoffDelay())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(150))
        assertEquals(2000, updater.computeBackoffDelay())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(250))
        assertEquals(4000, updater.computeBackoffDelay())
        session.active = false
        assertEquals(700, updater.computeBackoffDelay())
    }

    @Test fun sessionShutdownTickAndCallback() {
        val open = SessionHolder().apply { connection = SessionConnection(ChannelStatus()); pendingCall = "call" }
        // Kind 22 on a holder with an open channel closes the channel and drops the pending call.
        DispatchRunnable(open, 22).run()
        assertTrue(open.connection!!.channel.closed); assertNull(open.pendingCall)
        val cancelled = SessionHolder().apply { connection = SessionConnection(ChannelStatus().apply { cancelled = true }) }
        // A cancelled channel is left open.
        DispatchRunnable(cancelled, 22).run()
        assertFalse(cancelled.connection!!.channel.closed)
        val codes = mutableListOf<Int>()
        val session = Session(Handler(Looper.getMainLooper())) { codes += it }
        val ticker = SessionTicker(session)
        // The ticker ticks once immediately. No code arrives until the main looper runs for a
        // second; then the ticker reaches 2 and the callback receives 15.
        DispatchRunnable(ticker, 23).run()
        DispatchRunnable(SessionRequest(session), 24).run()
        assertEquals(1, ticker.ticks); assertTrue(codes.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(2, ticker.ticks); assertEquals(listOf(15), codes)
    }
}
