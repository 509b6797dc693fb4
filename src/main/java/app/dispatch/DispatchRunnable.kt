/*
 * A single Runnable type carries an untyped target and an integer kind. When run, it casts the
 * target to the type that kind expects and does one small action on it. The kinds cover clearing
 * flags, closing or cancelling handles, draining a serial executor, answering a foreground query
 * over a binder, and periodic index backfill and garbage collection. The recurring kinds post a
 * fresh DispatchRunnable with the same target and kind, so repeated work is a chain of one-shot
 * runnables rather than a loop. A target that does not match its kind's cast makes run throw
 * ClassCastException.
 */
package app.dispatch

import android.app.ActivityManager
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import app.runner.CallbackTask
import app.runner.RequestSource
import app.runner.StateTracker
import app.runner.StreamBase
import app.runner.StreamCallback
import app.runner.StreamState
import app.runner.SwitchMapHolder
import app.runner.TaskFunction
import app.tasks.NetworkState
import app.tasks.Pipeline
import app.tasks.TaskRequest
import auth.UserKey
import callbacks.CallbackDispatch
import camera.CameraController
import camera.CameraOpenTask
import camera.CameraState
import channels.ChannelStatus
import checks.Checks
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirestoreSupplier
import com.google.firebase.firestore.local.DataMigration
import com.google.firebase.firestore.local.LocalDocumentsView
import com.google.firebase.firestore.local.RowHandler
import core.CancellableSource
import core.CancellableTask
import core.ClosingHandle
import core.ControllerRef
import core.DeferredAction
import core.LogHelper
import core.SourceMap
import engine.EngineHost
import engine.GarbageCollectionScheduler
import executors.SerialExecutor
import futures.FutureHandle
import health.ForegroundCallbackProxy
import holders.ValueHolder
import results.ResultCallback
import scheduling.DebugLog
import scheduling.TimerKind
import scheduling.WorkQueue
import sessions.SessionHolder
import sessions.SessionRequest
import sessions.SessionTicker
import store.ListenerRegistry
import store.StoreOperation
import store.StoreOwner
import threading.ThreadGuard
import ui.DrawReporter
import ui.PendingRunner
import java.util.concurrent.ScheduledFuture

/**
 * The kind value chooses the branch in run, and any kind not listed from 0 to 28 falls to the last
 * branch.
 */
class DispatchRunnable(val target: Any?, val kind: Int) : Runnable {

    /**
     * Builds a runnable of kind 14, so run will call perform(null) on the owner.
     */
    constructor(owner: StoreOwner, operation: StoreOperation) : this(owner, 14)

    override fun run() {
        when (kind) {
            0 -> (target as PendingTaskOwner).pending = false
            1 -> (target as ClosingHandle).close()
            // Kind 2 sets cancelled before it notifies observers, so an observer that reads the
            // flag during cancelObservers already sees true.
            2 -> (target as CancellableTask).run {
                            cancelled = true
                            cancelObservers()
                        }
            3 -> (target as DeferredAction).perform()
            4 -> {
                // Kind 4 reads the holder's cancellationToken as a SourceMap that may be null.
                // When it is null, nothing is cancelled.
                val sources = (target as ValueHolder).cancellationToken as SourceMap?
                if (sources != null) {
                    @Suppress("UNCHECKED_CAST")
                    val cancelSources = sources.values as Collection<CancellableSource>
                    // Each source is cancelled and then marked stopped, and ThreadGuard.check runs
                    // before every cancel.
                    for (source in cancelSources) {
                        ThreadGuard.check()
                        source.cancel()
                        source.stopped = true
                    }
                }
            }
            5 -> {
                    val serial = target as SerialExecutor
                    val executor = serial.executor
                    val queue = serial.tasks
                    val running = serial.active
                    // Kind 5 drains a serial executor. The compareAndSet lets only one drainer in
                    // at a time, so a runnable that arrives while another is active returns
                    // without running anything.
                    if (running.compareAndSet(false, true)) {
                        try {
                            // Only one queued task runs per pass. On an empty queue poll returns
                            // null, and the safe call skips it.
                            queue.poll()?.run()
                        } finally {
                            // The flag is cleared in finally, so a task that throws does not leave
                            // the executor stuck. If tasks remain, a new kind 5 runnable goes to
                            // the underlying executor, so three queued tasks take three separate
                            // passes.
                            running.set(false)
                            if (!queue.isEmpty()) {
                                executor.execute(DispatchRunnable(serial, 5))
                            }
                        }
                    }
                }
            6 -> {
                val callback = target as ForegroundCallbackProxy
                try {
                    val processInfo = ActivityManager.RunningAppProcessInfo()
                    ActivityManager.getMyMemoryState(processInfo)
                    val importance = processInfo.importance
                    // Foreground, foreground-service and visible importance are sent as 1, and
                    // every other importance is sent as 0.
                    val inForeground = if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE ||
                            importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) 1 else 0
                    // The parcel holds the interface token and then the int. It goes out as a
                    // one-way transaction with code 1 and no reply, and it is recycled in finally
                    // whether or not transact throws.
                    val parcel = Parcel.obtain()
                    try {
                        parcel.writeInterfaceToken("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback")
                        parcel.writeInt(inForeground)
                        callback.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
                    } finally {
                        parcel.recycle()
                    }
                } catch (e: RemoteException) {
                    // A RemoteException is logged and not rethrown, so the remote side gets no
                    // answer in that case.
                    LogHelper.warn("HealthDataSdkService#getIsInForeground failed: ", e.message, "b")
                }
            }
            7 -> (target as EngineHost).engine.jni.prefetchDefaultFontManager()
            8 -> {
                val pipeline = target as Pipeline
                // Kind 8 wraps the source payload in a TaskRequest and applies the pipeline
                // operation to it. It then registers CallbackDispatch kind 10, with that same
                // request, to run on the work queue's executor when the task completes.
                val filterResult = pipeline.input as RequestSource
                val uploadResult = TaskRequest(filterResult.payload)
                @Suppress("UNCHECKED_CAST")
                ((pipeline.operation as TaskFunction).apply(uploadResult) as Task<Any?>)
                    .addOnCompleteListener((pipeline.queue as WorkQueue).executor, CallbackDispatch(10, pipeline, uploadResult))
            }
            9 -> {
                val stream = (target as StreamCallback).stream as StreamBase
                // Kind 9 logs the stream's identity hash in hex, marks the stream Open and resets
                // its backoff.
                DebugLog.debug(stream.javaClass.simpleName, "(%x) Stream is open", System.identityHashCode(stream))
                stream.state = StreamState.Open
                stream.backoff.reset()
                // A health check is scheduled only when none is recorded, so a second open does
                // not stack another timer.
                if (stream.healthCheck == null) {
                    stream.healthCheck = stream.workerQueue.schedule(stream.timerId,
                        StreamBase.CHECK_DELAY,
                        SwitchMapHolder(stream, 1)
                    )
                }
            }
            10 -> {
                val tracker = target as StateTracker
                // Kind 10 clears the timer reference first. The check then requires the state to
                // still be UNKNOWN before the state is set to OFFLINE.
                tracker.timer = null
                Checks.checkState(tracker.state === NetworkState.UNKNOWN, "Timer should be canceled if we transitioned to a different state.")
                tracker.logStatus("Backend didn't respond within 10 seconds\n")
                tracker.setState(NetworkState.OFFLINE)
            }
            11 -> {
                val e = target as Throwable
                // Kind 11 always throws. An OutOfMemoryError becomes a new OutOfMemoryError with
                // the original as its cause, so it stays an Error. Any other throwable is wrapped
                // in a RuntimeException.
                if (e is OutOfMemoryError) {
                    val oom = OutOfMemoryError("Firestore (26.1.2) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.")
                    oom.initCause(e)
                    throw oom
                }
                throw RuntimeException("Internal error in Cloud Firestore (26.1.2).", e)
            }
            12 -> {
                val holder = target as ValueHolder
                (holder.cancellationToken as WorkQueue).verifyOnQueue()
                if ((holder.second as ScheduledFuture<*>?) != null) {
                    holder.clearScheduled()
                    (holder.first as Runnable).run()
                }
            }
            13 -> (target as ResultCallback).complete(null)
            14 -> (target as StoreOwner).perform(null)
            15 -> {
                // Any registered listener has an incompatible type here.
                val iterator = (target as ListenerRegistry).listeners.iterator()
                if (iterator.hasNext()) {
                    iterator.next()
                    throw ClassCastException()
                }
            }
            16 -> {
                val openRunnable = target as CameraOpenTask
                // Kind 16 reopens only while the controller is still PENDING_OPEN. In any other
                // state the request is dropped.
                if (openRunnable.controller.state == CameraState.PENDING_OPEN) {
                    openRunnable.controller.reopen(false)
                }
            }
            17 -> {
                val task = target as ControllerRef
                // Kind 17 forwards onOpened only if the controller is OPENED at the moment this
                // runs.
                if ((task.controller as CameraController).state == CameraState.OPENED) {
                    (task.controller as CameraController).onOpened()
                }
            }
            18 -> (target as FutureHandle).cancel(true)
            19 -> {
                val owner = target as androidx.lifecycle.ProcessLifecycleOwner
                val registry = owner.registry
                // Pause is dispatched before stop. Stop is sent only once pauseSent is true.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                }
                // For example, with resumedCounter 0 and startedCounter 1, only ON_PAUSE is sent
                // and pauseSent is set. A later pass with startedCounter 0 then sends ON_STOP.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            20 -> {
                val runner = target as PendingRunner
                val pending = runner.pendingRunnable
                // Kind 20 runs the pending runnable at most once and clears it afterwards. If run
                // throws, the field keeps its value.
                if (pending != null) {
                    pending.run()
                    runner.pendingRunnable = null
                }
            }
            21 -> DrawReporter.flush(target as DrawReporter)
            22 -> {
                val server = target as SessionHolder
                val conn = server.connection
                if (conn != null) {
                    val status = conn.channel as ChannelStatus
                    // Kind 22 shuts the connection down only if its channel is neither closed nor
                    // cancelled. It clears pendingCall in every case, including when there is no
                    // connection.
                    if (!status.closed && !status.cancelled) {
                        conn.shutdown()
                    }
                }
                server.pendingCall = null
            }
            23 -> (target as SessionTicker).tick()
            24 -> {
                val session = (target as SessionRequest).session
                // Kind 24 does not run the session work here. It posts a kind 15 CallbackTask onto
                // the session's dispatcher.
                session.dispatcher.post(CallbackTask(session, 15))
            }
            25 -> {
                val indexer = target as ValueHolder
                val idxBackfiller = indexer.cancellationToken as com.google.firebase.firestore.local.IndexBackfiller
                // Kind 25 runs one backfill transaction and logs how many documents it wrote. It
                // then stores in first a new kind 25 run scheduled after BACKFILL_DELAY_MS. If the
                // transaction throws, nothing is rescheduled.
                val docsRewritten = idxBackfiller.persistence.runTransaction("Backfill Indexes", FirestoreSupplier(idxBackfiller, 1)) as Int
                DebugLog.debug("IndexBackfiller", "Documents written: %s", docsRewritten)
                indexer.first = (indexer.second as WorkQueue).schedule(
                    TimerKind.INDEX_BACKFILL,
                    com.google.firebase.firestore.local.IndexBackfiller.BACKFILL_DELAY_MS,
                    DispatchRunnable(indexer, 25)
                )
            }
            26 -> {
                val collector = target as GarbageCollectionScheduler
                val delegate = collector.garbageCollector as com.google.firebase.firestore.local.GarbageCollector
                val params = collector.gcParams as com.google.firebase.firestore.local.GarbageCollectionParams
                // Kind 26 runs one collection transaction, sets started, and stores in gcTask the
                // next kind 26 run scheduled after GC_DELAY_MS. An exception from the transaction
                // ends the cycle, because nothing is rescheduled.
                val results = delegate.persistence.runTransaction("Collect garbage", CallbackDispatch(18, delegate, params)) as com.google.firebase.firestore.local.GarbageCollectionResults
                collector.started = true
                collector.gcTask = (collector.asyncQueue as WorkQueue).schedule(
                    TimerKind.GARBAGE_COLLECTION,
                    com.google.firebase.firestore.local.GarbageCollectionParams.GC_DELAY_MS,
                    DispatchRunnable(collector, 26)
                )
            }
            27 -> {
                val migration = target as DataMigration
                // A one-element array lets the row handler set the flag from inside the forEach
                // callback.
                val createdOverlaysFlag = arrayOf(false)
                val db = migration.db
                db.query("SELECT migration_name FROM data_migrations").forEach(RowHandler(createdOverlaysFlag, 1))
                // The overlay rebuild runs only if the row handler set the flag while it read
                // data_migrations.
                if (createdOverlaysFlag[0]) {
                    val uniqueUids = HashSet<String>()
                    // Distinct uids are collected before any user is processed, and use closes the
                    // cursor even if reading fails.
                    db.query("SELECT DISTINCT uid FROM mutation_queues").cursor().use { cursor ->
                        while (cursor.moveToNext()) {
                            uniqueUids.add(cursor.getString(0))
                        }
                    }
                    val remoteDocuments = db.remoteDocumentCache
                    for (uidString in uniqueUids) {
                        val user = UserKey(uidString)
                        val mutationQueue = db.getMutationQueue(user, db.getIndexManager(user))
                        // For each user, keys from every mutation batch go into one set, so a
                        // document touched by several batches is read only once. Overlays are then
                        // recalculated from the remote documents for those keys.
                        val documentKeys = HashSet<Any?>()
                        val batches = mutationQueue.entries()
                        for (b in batches) {
                            documentKeys.addAll(b.keys())
                        }
                        val overlays = db.getDocumentOverlayCache(user)
                        val indexManager = db.getIndexManager(user)
                        val documentsView = LocalDocumentsView(remoteDocuments, mutationQueue, overlays, indexManager)
                        documentsView.recalculateAndSaveOverlays(remoteDocuments.getAll(documentKeys))
                    }
                    // The migration row is deleted only after every user has been processed, and
                    // an exception before this leaves the row in place.
                    db.execute(
                        "DELETE FROM data_migrations WHERE migration_name = ?",
                        "BUILD_OVERLAYS"
                    )
                }
            }
            28 -> (target as io.flutter.plugin.platform.k_2).c(false)
            else -> (target as androidx.camera.core.impl.i_2).a()
        }
    }
}
