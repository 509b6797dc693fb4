/*
 * Drives TaskCallbackAdapter continuations with tasks that are already complete. It covers
 * transaction read tracking, commit replies turning into write results, token invalidation on
 * UNAUTHENTICATED, document and query snapshots, and a Pipeline upload that continues on a
 * WorkQueue.
 */
package app.health.callbacks

import app.dispatch.DispatchRunnable
import app.runner.RequestSource
import app.runner.TaskFunction
import app.tasks.Pipeline
import app.tasks.Query
import app.tasks.TaskRequest
import app.tasks.ViewSnapshot
import collection.DocumentCollection
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.G_2
import com.google.firebase.firestore.H_2
import com.google.firebase.firestore.d0_2
import com.google.firebase.firestore.g0_2
import com.google.firebase.firestore.o_2
import com.google.firebase.firestore.q
import credentials.AuthCredentials
import firestorecore.TransactionReads
import model.DocumentKey
import model.MutableDocument
import model.VersionStamp
import mutation.WriteResult
import org.junit.Assert.*
import org.junit.Test
import protos.CommitReply
import remote.CallChannel
import remote.DatastoreClient
import scheduling.WorkQueue
import time.Timestamp
import java.util.concurrent.ExecutorService

class RemoteStoreTest {
    private val key = DocumentKey.fromPath("r/a")

    /**
     * The task is completed before it is returned, so then always sees a finished result.
     */
    private fun done(result: Any?): Task<Any?> = TaskCompletionSource<Any?>().apply { setResult(result) }.task

    private fun failed(e: Exception): Task<Any?> = TaskCompletionSource<Any?>().apply { setException(e) }.task

    /**
     * A found document at the given version with no fields, always under key r/a.
     */
    private fun found(version: Long) = MutableDocument.forKey(key).convertToFound(VersionStamp(version), mapOf())

    @Test
    fun recordsReadVersionsAndAbortsOnChange() {
        val reads = TransactionReads()
        val adapter = TaskCallbackAdapter(reads, 15)
        val gone = MutableDocument.forKey(DocumentKey.fromPath("r/b")).convertToNoDocument(VersionStamp(7))
        adapter.then(done(listOf(found(5), gone)))
        // Reading the same versions again is accepted, and the missing document is recorded as
        // VersionStamp.NONE rather than its own version 7.
        adapter.then(done(listOf(found(5), gone)))
        assertEquals(mapOf(key to VersionStamp(5), gone.key to VersionStamp.NONE), reads.readVersions)
        // A later read of r/a at version 6 differs from the recorded 5 and fails with H_2 carrying
        // G_2.ABORTED.
        assertEquals(G_2.ABORTED, assertThrows(H_2::class.java) { adapter.then(done(listOf(found(6)))) }.a_3)
        // A document that is neither found nor missing is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { adapter.then(done(listOf(MutableDocument.forKey(key)))) }
        val failure = failed(H_2("x", G_2.ABORTED))
        // A failed task is handed back as the same object, not rethrown.
        assertSame(failure, adapter.then(failure))
    }

    @Test
    fun commitReplyBecomesWriteResultsUnauthenticatedInvalidatesToken() {
        val credentials = AuthCredentials()
        val adapter = TaskCallbackAdapter(DatastoreClient(CallChannel(credentials)), 22)
        val reply = CommitReply(Timestamp(2, 5000), listOf(Timestamp(1, 0), null))
        // Each write's update time becomes microseconds, falling back to the commit time when
        // null: 1 s and 0 ns give 1,000,000, and 2 s and 5,000 ns give 2,000,005.
        assertEquals(listOf(WriteResult(VersionStamp(1_000_000)), WriteResult(VersionStamp(2_000_005))), adapter.then(done(reply)))
        val aborted = H_2("a", G_2.ABORTED)
        assertSame(aborted, assertThrows(H_2::class.java) { adapter.then(failed(aborted)) })
        assertFalse(credentials.forceRefresh)
        val unauthenticated = H_2("u", G_2.UNAUTHENTICATED)
        // Both failures are rethrown as the same exception, but only UNAUTHENTICATED sets
        // forceRefresh on the credentials.
        assertSame(unauthenticated, assertThrows(H_2::class.java) { adapter.then(failed(unauthenticated)) })
        assertTrue(credentials.forceRefresh)
    }

    @Test
    fun documentAndQuerySnapshots() {
        val firestore = FirebaseFirestore(null)
        val doc = found(1).setHasLocalMutations()
        val snapshot = TaskCallbackAdapter(o_2(key, firestore), 28).then(done(doc)) as q
        // A document with local mutations gives a snapshot marked as from cache and as having
        // pending writes.
        assertTrue(snapshot.isFromCache && snapshot.hasPendingWrites)
        assertSame(doc, snapshot.document)
        val query = Query("r")
        val view = ViewSnapshot(query, DocumentCollection(), mapOf())
        // Kind 0 wraps the view snapshot as given.
        val result = TaskCallbackAdapter(d0_2(query, firestore), 0).then(done(view)) as g0_2
        assertSame(view, result.snapshot)
    }

    @Test
    fun uploadStepContinuesOnQueue() {
        val queue = WorkQueue()
        val upload = TaskCompletionSource<Any?>()
        var request: TaskRequest? = null
        DispatchRunnable(Pipeline(RequestSource("payload"), TaskFunction { request = it; upload.task }, queue), 8).run()
        // Completing the upload lets the step continue on the queue's executor; waiting on an
        // empty task submitted afterwards lets that continuation finish first, provided the
        // executor runs tasks in order.
        upload.setResult("sent")
        (queue.executor as ExecutorService).submit {}.get()
        assertEquals("payload", request!!.payload)
        assertEquals("sent", request!!.response)
    }
}
