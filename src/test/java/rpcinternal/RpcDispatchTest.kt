/*
 * Feeds call, subchannel, channel, stream, queue and backoff objects to DispatchRunnable with an
 * integer kind and checks how each one acts, mostly on the test thread. The direct executor runs
 * work inline, so callbacks handed to it have already run by the next line. The single-thread
 * scheduler carries delayed work such as deadlines, wake-ups and deferred shutdowns. Other checks
 * call the objects' own methods directly, such as the status-line parser, the transport's stream
 * start, the sink and the failure tracker.
 */
package rpcinternal

import app.runner.DispatchRunnable
import app.runner.LifecycleFragmentHelper
import app.runner.NextRequestUpdater
import buffers.Sink
import connection.Reference
import netclient.AsyncSink
import netclient.ClientTransport
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import rpc.CallListener
import rpc.Status
import tracking.FailureTracker
import java.io.IOException
import java.io.OutputStream
import java.net.InetAddress
import java.net.ProtocolException
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.Executors

class RpcDispatchTest {
    private val scheduler = Executors.newSingleThreadScheduledExecutor()
    private val direct = java.util.concurrent.Executor { it.run() }

    /**
     * shutdownNow drops queued delayed tasks, such as the 60-second timers, so they never run
     * after the test.
     */
    @After fun stop() { scheduler.shutdownNow() }

    private fun run(payload: Any, kind: Int) = DispatchRunnable(payload, kind).run()

    @Test fun delayedCallProceedsOrTimesOut() {
        val log = mutableListOf<String>(); val call = DelayedCall(scheduler, 60_000)
        // Enqueued before setReady, so "a" is held. setReady with the direct executor then runs
        // it, and later enqueues run at once.
        call.enqueue { log += "a" }
        call.setReady(direct)
        call.enqueue { log += "b" }
        assertEquals(listOf("a", "b"), log)
        // A timeout on a call that is already ready leaves its status null.
        run(TimeoutTask(call), 6)
        assertNull(call.status)
        val late = DelayedCall(scheduler, 60_000); late.enqueue { log += "c" }
        // On a call that never became ready, the timeout sets DEADLINE_EXCEEDED. The held "c" and
        // the "d" queued after proceed never run, so the log stays a, b.
        run(TimeoutTask(late), 6)
        late.proceed(); late.enqueue { log += "d" }
        assertEquals("DEADLINE_EXCEEDED", late.status.code)
        assertEquals(listOf("a", "b"), log)
    }

    @Test fun subchannelShutsDownTransports() {
        val sub = InternalSubchannel(TaskQueue())
        val old = ClientTransport(direct) {}
        sub.activeTransport = old
        // With a delay of 0, the old transport is shut down without waiting. The loop below polls
        // for that for up to about a second (100 tries at 10 ms).
        sub.syncContext.execute { sub.updateAddress(scheduler, 0) }
        for (i in 0 until 100) if (old.shutdownStatus == null) Thread.sleep(10)
        assertEquals("InternalSubchannel closed transport due to address change", old.shutdownStatus.description)
        // After an immediate shutdown, neither deferred-shutdown field is left set.
        assertNull(sub.shutdownDueToUpdateTransport); assertNull(sub.shutdownDueToUpdateTask)
        val next = ClientTransport(direct) {}; val active = ClientTransport(direct) {}
        // With a 60-second delay, the shutdown of next is deferred rather than done now.
        sub.activeTransport = next; sub.syncContext.execute { sub.updateAddress(scheduler, 60_000) }
        sub.activeTransport = active
        // Kind 10 shuts the subchannel down with SHUTDOWN_STATUS. It gives that same status to
        // both the transport whose shutdown was deferred and the current active one.
        run(SubchannelImpl(sub), 10)
        val shut = ManagedChannelImpl.SHUTDOWN_STATUS
        assertEquals(listOf(shut, shut, shut), listOf(sub.shutdownReason, next.shutdownStatus, active.shutdownStatus))
    }

    @Test fun idleTimerExitsReschedulesAndWakesUp() {
        val channel = ManagedChannelImpl(scheduler, 60_000)
        // Kind 9 on ChannelTask must run inside the channel's sync context; outside it, it throws
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(ChannelTask(channel), 9) }
        channel.syncContext.execute { run(ChannelTask(channel), 9) }
        // Inside the context it schedules the idle timer and a wake-up; a second run cancels that
        // first wake-up.
        assertTrue(channel.idleTimer.timer.isScheduled); val first = channel.idleTimer.wakeUp
        channel.syncContext.execute { run(ChannelTask(channel), 9) }; assertTrue(first.isCancelled)
        run(Reference(channel), 8)
        assertFalse(channel.idle)
        // The first timer run leaves the channel active and clears the wake-up. After reschedule,
        // a second run marks the channel idle and leaves the timer unscheduled.
        run(channel.idleTimer, 11)
        assertFalse(channel.idle); assertNull(channel.idleTimer.wakeUp)
        channel.idleTimer.reschedule()
        run(channel.idleTimer, 11)
        assertTrue(channel.idle); assertFalse(channel.idleTimer.timer.isScheduled)
        // An idle timeout of 0 schedules no wake-up at all.
        val off = ManagedChannelImpl(scheduler, 0)
        off.syncContext.execute { run(ChannelTask(off), 9) }
        assertNull(off.idleTimer.wakeUp)
    }

    @Test fun retriableStreamReadyAndRetried() {
        var ready = 0
        // Callbacks run inline, and 3 acts as the attempt limit: the third UNAVAILABLE close below
        // starts no fourth attempt.
        val stream = RetriableStream(StreamListener(CallListener { ready++ }, direct), direct, 3)
        stream.onReady(); assertEquals(1, ready)
        stream.sendMessage("a"); stream.sendMessage("b")
        // An OK close ends the call without a retry, so the first attempt stays current with
        // previousAttempts 0.
        stream.onClosed(stream.current, Status.OK)
        assertEquals(0, stream.current.previousAttempts)
        // Each UNAVAILABLE close starts a new attempt that replays the buffered a and b and
        // carries the number of earlier attempts: "1" in the second attempt's header, 2 on the
        // third.
        stream.onClosed(stream.current, Status.UNAVAILABLE)
        val second = stream.current; assertEquals(listOf("a", "b"), second.messages)
        assertEquals("1", second.headers[RetriableStream.PREVIOUS_ATTEMPTS])
        stream.onClosed(second, Status.UNAVAILABLE)
        val third = stream.current; assertEquals(2, third.previousAttempts)
        stream.onClosed(third, Status.UNAVAILABLE)
        assertSame(third, stream.current)
        // After cancel, onReady is not passed on, and a kind-14 retry does not replace the current
        // attempt.
        stream.cancel(); stream.onReady()
        run(RetryRunnable(third, Substream(stream, 3)), 14)
        assertEquals(1, ready); assertSame(third, stream.current)
    }

    @Test fun taskQueueDrainsInOrder() {
        val queue = TaskQueue(); val log = mutableListOf<String>()
        // The first task runs inside the queue's context, so the check passes. Its execute call
        // queues "c" behind "b" rather than running it inline, so the log ends a, b, c.
        queue.executeLater { queue.throwIfNotInThisContext(); queue.execute { log += "c" }; log += "a" }
        queue.executeLater { log += "b" }
        // executeLater only queues; nothing runs until kind 15 drains the queue.
        assertEquals(listOf<String>(), log)
        run(queue, 15)
        assertEquals(listOf("a", "b", "c"), log)
        // Outside a drain, the context check throws.
        assertThrows(IllegalStateException::class.java) { queue.throwIfNotInThisContext() }
    }

    @Test fun asyncSinkFlushesAndCloses() {
        // A real loopback connection: a server socket with backlog 1 on an ephemeral port, and a
        // client connected to it.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val client = Socket(InetAddress.getLoopbackAddress(), server.localPort)
            server.accept().use { peer ->
                val transport = ClientTransport(direct) {}
                val sink = AsyncSink(transport)
                sink.becomeConnected(Sink(client.getOutputStream()), client)
                sink.write("hello".toByteArray())
                // close flushes the written bytes and closes the client socket. The peer's
                // readBytes returns only at end of stream, so it sees the full "hello" once that
                // socket is closed.
                sink.close()
                assertEquals("hello", String(peer.getInputStream().readBytes()))
                assertTrue(client.isClosed)
            }
        }
        val transport = ClientTransport(direct) {}
        val sink = AsyncSink(transport); val socket = Socket()
        // This stream throws on every write. Writing and closing must turn the IOException into an
        // UNAVAILABLE shutdown of the transport that carries the message, and must still close the
        // socket.
        sink.becomeConnected(Sink(object : OutputStream() {
            override fun write(b: Int) = throw IOException("broken pipe")
        }), socket)
        sink.write(byteArrayOf(1))
        sink.close()
        assertEquals("UNAVAILABLE", transport.shutdownStatus.code)
        assertTrue(transport.shutdownStatus.description.contains("broken pipe")); assertTrue(socket.isClosed)
    }

    @Test fun backoffDoubles() {
        val logged = mutableListOf<String>()
        // Records the name and value from each message the backoff logger publishes, as
        // name=value.
        AtomicBackoff.log.addHandler(object : java.util.logging.StreamHandler() {
            override fun publish(r: java.util.logging.LogRecord) { logged += "${r.parameters[0]}=${r.parameters[1]}" }
        })
        val backoff = AtomicBackoff("keepalive", 1000)
        // Kind 17 with the value the backoff holds doubles it, 1000 to 2000. The second run still
        // passes the old 1000 and leaves it at 2000, so only one message is logged for it.
        run(NextRequestUpdater(backoff, 1000), 17)
        run(NextRequestUpdater(backoff, 1000), 17)
        assertEquals(2000, backoff.value.get())
        // Doubling Long.MAX_VALUE / 2 + 1 would pass Long.MAX_VALUE, so the value is kept as is,
        // yet a message is still logged with that unchanged value.
        val big = AtomicBackoff("big", Long.MAX_VALUE / 2 + 1)
        run(NextRequestUpdater(big, big.value.get()), 17)
        assertEquals(Long.MAX_VALUE / 2 + 1, big.value.get())
        assertEquals(listOf("keepalive=2000", "big=${Long.MAX_VALUE / 2 + 1}"), logged)
    }

    @Test fun transportStartsPendingStreams() {
        val log = mutableListOf<String>()
        val transport = ClientTransport(direct) { log += "reader" }
        // Streams made before start are held, not started.
        transport.newStream { log += "s1" }; transport.newStream { log += "s2" }
        assertEquals(listOf<String>(), log)
        // start runs the reader first, then the held streams in the order they were made.
        transport.start()
        assertEquals(listOf("reader", "s1", "s2"), log)
        // After shutdown, a new stream is not started, so the count stays 2.
        transport.shutdown(Status.UNAVAILABLE); transport.newStream { log += "s3" }
        assertEquals(2, transport.startedStreams)
    }

    @Test fun parsesStatusLines() {
        assertEquals("HTTP/1.1 200 OK", LifecycleFragmentHelper.parseStatusLine("HTTP/1.1 200 OK").toString())
        // An ICY status line is read as HTTP/1.0 with the same code and message.
        assertEquals("HTTP/1.0 200 OK", LifecycleFragmentHelper.parseStatusLine("ICY 200 OK").toString())
        // A missing message still gives a trailing space after the code.
        assertEquals("HTTP/1.0 404 ", LifecycleFragmentHelper.parseStatusLine("HTTP/1.0 404").toString())
        // Rejected lines: an unknown HTTP minor version, a non-digit in the code, text joined to
        // the code, a non-HTTP protocol, a short code and no code at all.
        for (line in listOf("HTTP/1.2 200 OK", "HTTP/1.1 2x0 OK", "HTTP/1.1 200x", "FTP 200", "HTTP/1.1 20", "HTTP/1.1"))
            assertThrows(line, ProtocolException::class.java) { LifecycleFragmentHelper.parseStatusLine(line) }
    }

    @Test fun failureTimeRecorded() {
        val tracker = FailureTracker()
        // onFailure stores the time given to the constructor, not the time the failure happened.
        NextRequestUpdater(tracker, 1234).onFailure(Exception())
        assertEquals(1234, tracker.lastFailureMs.get())
    }
}
