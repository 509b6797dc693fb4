/*
 * Tests work-queue confinement for a stream, a state tracker and delayed tasks. Code that must run
 * on the queue thread is submitted through onQueue, which blocks for the result and rethrows the
 * original failure. Other calls run directly on the test thread to show that queue-only paths
 * throw there. JUnit creates a new instance for each test method, so each test gets its own
 * WorkQueue and AbstractStream. The dispatch wrappers take a target and an integer selector, and
 * the selector picks which action is run on that target.
 */
package app.runner

import app.tasks.NetworkState
import org.junit.Assert.*
import org.junit.Test
import rpc.Status
import scheduling.TimerKind
import scheduling.WorkQueue
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.TimeUnit.SECONDS
import app.dispatch.DispatchRunnable as KtDispatch

class WorkQueueStreamTest {
    private val queue = WorkQueue()
    private val stream = AbstractStream(queue, TimerKind.HEALTH_CHECK_TIMEOUT)

    /**
     * Wraps the block in a FutureTask on the queue's executor and waits up to 5 seconds, so a
     * stalled queue fails with a TimeoutException instead of hanging. Unwrapping
     * ExecutionException lets callers and assertThrows see the block's own exception type.
     */
    private fun <T> onQueue(block: () -> T): T {
        val task = FutureTask(block)
        queue.executor.execute(task)
        try {
            return task.get(5, SECONDS)
        } catch (e: ExecutionException) {
            throw e.cause!!
        }
    }

    /**
     * Closing with UNAVAILABLE first raises the backoff to 1000 ms, so the test can see that
     * opening drops it back to 0. Running the open callback a second time must leave the very same
     * healthCheck pair, so only one check is scheduled. Running that pair's first element then
     * moves the stream to Healthy.
     */
    @Test fun streamOpensResetsBackoffAndSchedulesOneHealthCheck() {
        onQueue { stream.close(StreamState.Initial, Status.UNAVAILABLE) }
        assertEquals(1000L, stream.backoff.delayMs)
        val open = KtDispatch(StreamCallback(stream), 9)
        onQueue { open.run() }
        assertEquals(StreamState.Open, stream.state)
        assertEquals(0L, stream.backoff.delayMs)
        val check = stream.healthCheck!!
        assertNotNull(check.second)
        onQueue { open.run() }
        assertSame(check, stream.healthCheck)
        onQueue { (check.first as Runnable).run() }
        assertEquals(StreamState.Healthy, stream.state)
    }

    /**
     * A fresh tracker with a pending timer becomes OFFLINE and drops the timer. A tracker already
     * ONLINE throws and keeps its state, but its timer is still null afterward, so the timer is
     * cleared even on the failing path.
     */
    @Test fun timerTurnsUnknownOfflineAndOtherStateThrows() {
        val tracker = StateTracker().apply { timer = Any() }
        KtDispatch(tracker, 10).run()
        assertEquals(NetworkState.OFFLINE, tracker.state)
        assertNull(tracker.timer)
        val online = StateTracker().apply { state = NetworkState.ONLINE; timer = Any() }
        assertThrows(IllegalStateException::class.java) { KtDispatch(online, 10).run() }
        assertEquals(NetworkState.ONLINE, online.state)
        assertNull(online.timer)
    }

    /**
     * The default uncaught-exception handler is swapped so that a raw Runnable failing on the
     * queue thread can be observed. The queue rethrows such a failure wrapped, with the original
     * IOException as its cause. The old handler is restored in finally so later tests keep it.
     */
    @Test fun failedQueueTaskRethrownAsInternalError() {
        val caught = LinkedBlockingQueue<Throwable>()
        val old = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> caught.add(e) }
        val cause = IOException("broken")
        try {
            queue.executor.execute { throw cause }
            assertSame(cause, caught.poll(5, SECONDS)!!.cause)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old)
        }
        // The queue must still accept and run work after one of its tasks has failed.
        onQueue { queue.verifyOnQueue() }
        val oom = OutOfMemoryError()
        // Dispatching an OutOfMemoryError throws a new OutOfMemoryError whose cause is the one
        // given.
        assertSame(oom, assertThrows(OutOfMemoryError::class.java) { KtDispatch(oom, 11).run() }.cause)
    }

    /**
     * The task is scheduled with a delay of 20, and its block checks that it runs on the queue.
     * Dispatching selector 12 on the queue after it has run clears task.second. No second run
     * shows up within 50 ms, and the same dispatch from the test thread fails the queue-thread
     * check.
     */
    @Test fun delayedTaskRunsOnceOnItsQueue() {
        val ran = LinkedBlockingQueue<String>()
        val task = queue.schedule(TimerKind.INDEX_BACKFILL, 20) { queue.verifyOnQueue(); ran.add("ran") }
        assertEquals("ran", ran.poll(5, SECONDS))
        onQueue { KtDispatch(task, 12).run() }
        assertNull(task.second)
        assertNull(ran.poll(50, MILLISECONDS))
        assertThrows(IllegalStateException::class.java) { KtDispatch(task, 12).run() }
    }

    /**
     * Opening on the queue schedules a health check whose future is kept. Selector 0 then closes
     * the stream: state returns to Initial, closeCount becomes 1, the check is removed and its
     * future is cancelled. A second close leaves closeCount at 1, so a stream that is not started
     * is not closed again.
     */
    @Test fun closesOnlyStartedStream() {
        onQueue { KtDispatch(StreamCallback(stream), 9).run() }
        val check = stream.healthCheck!!.second as ScheduledFuture<*>
        onQueue { DispatchRunnable(stream, 0).run() }
        assertEquals(StreamState.Initial, stream.state)
        assertEquals(1L, stream.closeCount)
        assertNull(stream.healthCheck)
        assertTrue(check.isCancelled)
        onQueue { DispatchRunnable(stream, 0).run() }
        assertEquals(1L, stream.closeCount)
    }

    /**
     * The guard captures closeCount when it is built and runs its block only while that count is
     * unchanged. A close on the queue bumps the count, so the second block is skipped. Calling the
     * guard from the test thread throws IllegalStateException.
     */
    @Test fun runsOnlyWhileNotClosedSince() {
        var runs = 0
        val guard = NextRequestUpdater(stream, stream.closeCount)
        onQueue { guard.runIfActive { runs++ } }
        assertEquals(1, runs)
        onQueue { stream.close(StreamState.Initial, Status.OK); guard.runIfActive { runs++ } }
        assertEquals(1, runs)
        assertThrows(IllegalStateException::class.java) { guard.runIfActive { runs++ } }
    }
}
