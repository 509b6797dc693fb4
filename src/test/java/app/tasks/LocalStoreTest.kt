/*
 * Tests a local document store on an in-memory SQLite database that Robolectric opens with a null
 * path. Documents are written straight into the remote cache with versions and fields, and
 * overlays or queued mutations are layered on top. Queries, single-document reads, migrations,
 * index backfill, garbage collection and a transaction read are then run through selector-driven
 * tasks. Row counts are read straight from the tables to check what was written or deleted.
 */
package app.tasks

import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import app.dispatch.DispatchRunnable
import auth.UserKey
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.local.DataMigration
import com.google.firebase.firestore.local.GarbageCollectionParams
import com.google.firebase.firestore.local.GarbageCollector
import com.google.firebase.firestore.local.IndexBackfiller
import com.google.firebase.firestore.local.LocalStore
import com.google.firebase.firestore.local.SQLitePersistence
import com.google.firebase.firestore.p0_2
import engine.GarbageCollectionScheduler
import holders.ValueHolder
import io.flutter.plugins.firebase.auth.r_2
import io.flutter.plugins.firebase.firestore.h_2
import io.flutter.plugins.firebase.firestore.s_2
import model.DocumentKey
import model.MutableDocument
import model.VersionStamp
import mutation.FieldMask
import mutation.PatchMutation
import mutation.SetMutation
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scheduling.WorkQueue

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    private val db = SQLitePersistence(SQLiteDatabase.create(null))
    private val alice = UserKey("alice")

    private fun key(path: String) = DocumentKey.fromPath(path)

    /**
     * Stores a found document at the given version with the given field map.
     */
    private fun doc(path: String, version: Long, vararg fields: Pair<String, Any>) =
        db.remoteDocumentCache.add(MutableDocument.forKey(key(path)).convertToFound(VersionStamp(version), mapOf(*fields)))

    private fun rows(t: String) = DatabaseUtils.queryNumEntries(db.db, t)

    /**
     * The query returns rooms/a from the cache and rooms/c, which exists only as an overlay.
     * users/x sits in another collection and rooms/gone is a no-document, so both are left out.
     */
    @Test
    fun queryGivesMatchingDocumentsAndConfigFlag() {
        doc("rooms/a", 1, "n" to 1)
        doc("users/x", 1, "n" to 3)
        db.remoteDocumentCache.add(MutableDocument.forKey(key("rooms/gone")).convertToNoDocument(VersionStamp(2)))
        val store = LocalStore(db, alice)
        store.documentsView.documentOverlayCache.save(1, SetMutation(key("rooms/c"), mapOf("n" to 4)))
        val snapshot = CallableTask(ResultHandler(store), Query("rooms"), 0).call() as ViewSnapshot
        assertEquals(listOf("rooms/a", "rooms/c"), snapshot.documents.keys.map { it.path })
        StateRunnable(ResultHandler(store), true, 0).run()
        assertTrue(store.config.enabled)
    }

    /**
     * The patch's mask covers n and m but its values hold only n, so m is removed and the result
     * is {n: 5}. The document keeps version 1 and is flagged with local mutations. A set overlay
     * on a document missing from the cache still yields data, with version NONE.
     */
    @Test
    fun overlayPatchOnStoredDocumentSetFromEmpty() {
        doc("rooms/a", 1, "n" to 1, "m" to 1)
        doc("rooms/b", 1, "n" to 1)
        val store = LocalStore(db, alice)
        store.documentsView.documentOverlayCache.save(1, PatchMutation(key("rooms/a"), mapOf("n" to 5), FieldMask(setOf("n", "m"))))
        store.documentsView.documentOverlayCache.save(2, SetMutation(key("rooms/b"), mapOf("s" to "x")))
        val task = { path: String -> CallableTask(ResultHandler(store), key(path), 1).call() as MutableDocument }
        val a = task("rooms/a")
        assertEquals(mapOf("n" to 5), a.data)
        assertEquals(VersionStamp(1), a.version)
        assertTrue(a.hasLocalMutations())
        val b = task("rooms/b")
        assertEquals(mapOf("s" to "x"), b.data)
        assertEquals(VersionStamp.NONE, b.version)
    }

    /**
     * Batch IDs are shared across users, so alice's batches are 1 and 3 and bob's is 2. The
     * overlay for rooms/a merges both patches and carries largestBatchId 3.
     */
    @Test
    fun buildOverlaysMigrationOnlyWithItsRow() {
        doc("rooms/a", 1, "n" to 1)
        val bob = UserKey("bob")
        db.getMutationQueue(alice, db.getIndexManager(alice)).add(PatchMutation(key("rooms/a"), mapOf("n" to 2), FieldMask(setOf("n"))))
        db.getMutationQueue(bob, db.getIndexManager(bob)).add(SetMutation(key("rooms/b"), mapOf("s" to 1)))
        db.getMutationQueue(alice, db.getIndexManager(alice)).add(PatchMutation(key("rooms/a"), mapOf("m" to 3), FieldMask(setOf("m"))))
        // Without a BUILD_OVERLAYS row the migration does nothing. Once the row exists, the
        // migration builds the overlays and deletes the row.
        DispatchRunnable(DataMigration(db), 27).run()
        assertEquals(0, rows("document_overlays"))
        db.execute("INSERT INTO data_migrations (migration_name) VALUES (?)", "BUILD_OVERLAYS")
        DispatchRunnable(DataMigration(db), 27).run()
        val overlay = db.getDocumentOverlayCache(alice).getOverlay(key("rooms/a"))
        assertEquals(3, overlay.largestBatchId)
        assertEquals(mapOf("n" to 2, "m" to 3), overlay.mutation.values)
        assertTrue(db.getDocumentOverlayCache(bob).getOverlay(key("rooms/b")).mutation is SetMutation)
        assertEquals(0, rows("data_migrations"))
    }

    /**
     * The backfiller's limit of 2 indexes two of the three documents, and its holder's first
     * element becomes a ValueHolder. The collector's first pass leaves rooms/a, which an overlay
     * references, and rooms/c, and marks the scheduler started with a task. A second pass still
     * leaves two documents.
     */
    @Test
    fun backfillAndGarbageCollectionPassesWorkAndReschedule() {
        doc("rooms/a", 1)
        doc("rooms/b", 2)
        doc("rooms/c", 3)
        val queue = WorkQueue()
        val indexer = ValueHolder(IndexBackfiller(db, db.getIndexManager(alice), 2), null, queue)
        DispatchRunnable(indexer, 25).run()
        assertEquals(2, rows("index_entries"))
        assertTrue(indexer.first is ValueHolder)
        db.getDocumentOverlayCache(alice).save(1, SetMutation(key("rooms/a"), mapOf()))
        val collector = GarbageCollectionScheduler(GarbageCollector(db), GarbageCollectionParams(2), queue)
        DispatchRunnable(collector, 26).run()
        assertEquals(listOf("rooms/a", "rooms/c"), db.remoteDocumentCache.collection("rooms").map { it.key.path })
        assertTrue(collector.started && collector.gcTask != null)
        DispatchRunnable(collector, 26).run()
        assertEquals(2, rows("remote_documents"))
    }

    @Test
    fun transactionGetDocumentResultOrError() {
        doc("rooms/a", 1, "n" to 1)
        val app = s_2(FirebaseFirestore(LocalStore(db, alice)))
        val plugin = h_2()
        plugin.d["t1"] = p0_2()
        val results = ArrayList<Any?>()
        // Results are recorded in order: a returned value as is, an error as its message.
        val result = object : r_2 {
            override fun a(value: Any?) { results.add(value) }
            override fun c(error: Exception) { results.add(error.message) }
        }
        // Three cases are run: a known transaction ID, an unknown ID, and a collection path, which
        // is not a valid document path.
        for ((path, id) in listOf("rooms/a" to "t1", "rooms/a" to "t2", "rooms" to "t1")) {
            TaskRunnable(plugin, app, path, id, result, 2).run()
        }
        assertEquals(mapOf("n" to 1), (results[0] as Map<*, *>)["data"])
        assertEquals("Transaction.getDocument(): No transaction handler exists for ID: t2", results[1])
        assertTrue((results[2] as String).startsWith("firebase_firestore/unknown: Invalid document path"))
    }
}
