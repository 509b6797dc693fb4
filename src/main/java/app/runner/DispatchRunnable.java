/*
 * Runs one deferred action, chosen by an integer kind and applied to a single payload object. The
 * actions include closing a stream, dispatching fragment and LiveData work, RPC channel,
 * subchannel and retry housekeeping, flushing and closing a socket sink, growing a backoff, and
 * measurement database cleanup, backgrounding and upload-controller startup. The typed
 * constructors fix the kind at 20, 21, 23 or 27 to match their payload. The general constructor
 * leaves it to the caller to pair kind and payload, because run() casts the payload without
 * checking. Kinds outside 0–28 reach the default branch, which treats the payload as a
 * MeasurementRuntime.
 */
package app.runner;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import buffers.Buffer;
import buffers.Sink;

import com.google.android.gms.common.internal.Preconditions;

import common.Holder;

import connection.ConnectionResult;
import connection.Reference;

import fragment.DialogFragment;
import fragment.Fragment;
import fragment.FragmentManager;

import measurement.AppInfo;
import measurement.BackgroundTask;
import measurement.ConfigProvider;
import measurement.ConnectorRunnable;
import measurement.ConnectorTask;
import measurement.Flag;
import measurement.Flags;
import measurement.Job;
import measurement.LifecycleTracker;
import measurement.LongPref;
import measurement.MeasurementConfig;
import measurement.MeasurementLog;
import measurement.MeasurementRuntime;
import measurement.MeasurementStore;
import measurement.MeasurementUtils;
import measurement.NetworkMonitor;
import measurement.Preferences;
import measurement.RecordStore;
import measurement.ServiceConnectionTask;
import measurement.ServiceConnector;
import measurement.SessionTimer;
import measurement.TriggerRegistrar;
import measurement.TriggerTask;
import measurement.UploadController;
import measurement.UploadJobScheduler;
import measurement.UploadListener;
import measurement.UploadPrefs;
import measurement.UploadTrigger;
import measurement.WorkerHandler;

import netclient.AsyncSink;
import netclient.ClientTransport;

import rpc.CallListener;
import rpc.Status;

import rpcinternal.AtomicBackoff;
import rpcinternal.CallbackTask;
import rpcinternal.ChannelTask;
import rpcinternal.DeferredTask;
import rpcinternal.InternalSubchannel;
import rpcinternal.ManagedChannelImpl;
import rpcinternal.ManagedClientTransport;
import rpcinternal.Rescheduler;
import rpcinternal.RetriableStream;
import rpcinternal.RetryRunnable;
import rpcinternal.SubchannelImpl;
import rpcinternal.SubchannelRunnable;
import rpcinternal.SubchannelTask;
import rpcinternal.Substream;
import rpcinternal.TaskQueue;
import rpcinternal.TimeoutTask;

import tasks.RuntimeTask;

import wrappers.Wrapper;

import java.io.IOException;
import java.net.Socket;
import java.util.Objects;
import java.util.logging.Level;

public final class DispatchRunnable implements Runnable {

    /**
     * Object that the selected branch casts and acts on; the type it must have depends only on
     * kind.
     */
    public final Object payload;

    /**
     * Selects the branch in run(): 0 through 28 have their own cases and any other value reaches
     * default.
     */
    public final int kind;

    /**
     * No check ties payload to kind here, so a mismatched pair fails only as a ClassCastException
     * when run() executes.
     */
    public DispatchRunnable(Object payload, int kind) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Kind 20: a null holder is rejected at construction instead of when the task later runs.
     */
    public DispatchRunnable(Holder holder) {
        this.kind = 20;
        Objects.requireNonNull(holder);
        this.payload = holder;
    }

    /**
     * Kind 21: the callback must be non-null.
     */
    public DispatchRunnable(com.google.android.gms.common.api.internal.P_2 callback) {
        this.kind = 21;
        Objects.requireNonNull(callback);
        this.payload = callback;
    }

    /**
     * Kind 23 processes the trigger's controller queue; only the trigger is kept as payload.
     */
    public DispatchRunnable(UploadTrigger trigger, boolean flag) {
        this.kind = 23;
        this.payload = trigger;
    }

    /**
     * Kind 27 builds and starts the whole upload controller on its worker; the controller is the
     * payload.
     */
    public DispatchRunnable(UploadController controller, Holder holder) {
        this.kind = 27;
        this.payload = controller;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AbstractStream stream = (AbstractStream) payload;
                // Only a stream that reports itself started is closed, returning it to the Initial
                // state with OK status.
                if (stream.isStarted()) {
                    stream.close(StreamState.Initial, Status.OK);
                }
                break;
            }
            case 1: {
                DialogFragment dialogFragment = (DialogFragment) payload;
                // Hands the fragment's dialog to its dismiss listener, which must be set before
                // this runs.
                dialogFragment.dismissListener.onDismiss(dialogFragment.dialog);
                break;
            }
            case 2: {
                Fragment target = (Fragment) payload;
                if (target.animationInfo != null) {
                    target.ensureAnimationInfo().getClass();
                }
                break;
            }
            case 3: {
                FragmentManager manager = (FragmentManager) payload;
                manager.execPendingActions(true);
                break;
            }
            case 4: {
                androidx.lifecycle.LiveData liveData = (androidx.lifecycle.LiveData) payload;
                Object newData;
                // Taking the pending value and resetting it to NOT_SET under mDataLock means a
                // value posted at the same time is either taken now or left for a later post,
                // never lost between the read and the reset; setValue then runs outside the lock.
                synchronized (liveData.mDataLock) {
                    newData = liveData.mPendingData;
                    liveData.mPendingData = androidx.lifecycle.LiveData.NOT_SET;
                }
                liveData.setValue(newData);
                break;
            }
            case 5: {
                DeferredTask task = (DeferredTask) payload;
                task.target.proceed();
                break;
            }
            case 6: {
                TimeoutTask task = (TimeoutTask) payload;
                task.target.onTimeout();
                break;
            }
            case 7: {
                SubchannelTask task = (SubchannelTask) payload;
                InternalSubchannel subchannel = (InternalSubchannel) task.subchannel;
                Status status =
                        Status.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change");
                // The transport is read before both subchannel fields are cleared, so the
                // subchannel stops pointing at a transport that is being torn down before shutdown
                // begins.
                ManagedClientTransport savedTransport = subchannel.shutdownDueToUpdateTransport;
                subchannel.shutdownDueToUpdateTask = null;
                subchannel.shutdownDueToUpdateTransport = null;
                // Shuts down with UNAVAILABLE and an address-change description, so pending work
                // on that transport fails with that cause.
                savedTransport.shutdown(status);
                break;
            }
            case 8: {
                // The channel is reached through the Reference's referent and told to leave idle
                // mode.
                ManagedChannelImpl channel = (ManagedChannelImpl) ((Reference) payload).referent;
                channel.exitIdleMode();
                break;
            }
            case 9: {
                ChannelTask task = (ChannelTask) payload;
                ManagedChannelImpl oobChannel = task.channel;
                // Throws unless called inside the channel's synchronization context, before the
                // idle timer is touched.
                oobChannel.syncContext.throwIfNotInThisContext();
                if (oobChannel.idleTimerEnabled) {
                    oobChannel.idleTimer.reschedule();
                }
                break;
            }
            case 10: {
                SubchannelImpl subchannelImpl = (SubchannelImpl) payload;
                final Status reason = ManagedChannelImpl.SHUTDOWN_STATUS;
                InternalSubchannel subchannel = subchannelImpl.subchannel;
                // Shutdown is not done directly; it is queued on the subchannel's own
                // synchronization context with SHUTDOWN_STATUS, so it is ordered with other work
                // in that context.
                subchannel.syncContext.execute(new SubchannelRunnable(subchannel, reason, 0));
                break;
            }
            case 11: {
                Rescheduler rescheduler = (Rescheduler) payload;
                // Clearing wakeUp first marks this wake-up as used; runNow is called only if the
                // timer is still scheduled, so a cancelled timer does no work.
                rescheduler.wakeUp = null;
                if (rescheduler.timer.isScheduled()) {
                    rescheduler.runNow();
                }
                break;
            }
            case 12: {
                CallbackTask task = (CallbackTask) payload;
                CallListener listener = (CallListener) task.listener;
                listener.onReady();
                break;
            }
            case 13: {
                RetriableStream stream = (RetriableStream) payload;
                // A cancelled stream gets no readiness notification.
                if (!stream.cancelled) {
                    stream.listener.notifyReady();
                }
                break;
            }
            case 14: {
                RetryRunnable task = (RetryRunnable) payload;
                RetriableStream stream = (RetriableStream) task.owner.stream;
                Substream substream = task.substream;
                // Drains the substream carried by the retry task into its owner's retriable
                // stream.
                stream.drain(substream);
                break;
            }
            case 15: {
                TaskQueue queue = (TaskQueue) payload;
                queue.drain();
                break;
            }
            case 16: {
                AsyncSink asyncSink = (AsyncSink) payload;
                ClientTransport clientTransport = asyncSink.transport;
                // Flush, sink close and socket close each have their own try, so an IOException in
                // one step is passed to the transport and the later closes still run.
                try {
                    Sink sink = asyncSink.sink;
                    if (sink != null) {
                        Buffer buffer = asyncSink.buffer;
                        long size = buffer.size;
                        // An empty buffer writes nothing; a non-empty one is written in full, size
                        // bytes in one call.
                        if (size > 0L) {
                            sink.write(buffer, size);
                        }
                    }
                } catch (IOException e) {
                    clientTransport.onException(e);
                }
                try {
                    Sink sink = asyncSink.sink;
                    if (sink != null) {
                        sink.close();
                    }
                } catch (IOException e) {
                    clientTransport.onException(e);
                }
                try {
                    Socket socket = asyncSink.socket;
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    clientTransport.onException(e);
                }
                break;
            }
            case 17: {
                NextRequestUpdater update = (NextRequestUpdater) payload;
                long prevBackoff = update.lastTimeMs;
                // Doubles the previous backoff: 1000 becomes 2000. Math.max keeps the result from
                // falling below the previous value.
                long nextBackoff = Math.max(2 * prevBackoff, prevBackoff);
                AtomicBackoff backoff = (AtomicBackoff) update.target;
                // compareAndSet succeeds only if no other thread changed the value since
                // prevBackoff was captured, so concurrent increases apply once and only a
                // successful change is logged.
                if (backoff.value.compareAndSet(prevBackoff, nextBackoff)) {
                    AtomicBackoff.log.log(
                            Level.WARNING,
                            "Increased {0} to {1}",
                            new Object[]{backoff.name, nextBackoff});
                }
                break;
            }
            case 18: {
                ClientTransport clientTransport = (ClientTransport) payload;
                // The pending task goes to the executor first; then, under the lock, the stream
                // limit is raised to Integer.MAX_VALUE so every waiting stream can start.
                clientTransport.executor.execute(clientTransport.pendingTask);
                synchronized (clientTransport.lock) {
                    clientTransport.maxConcurrentStreams = Integer.MAX_VALUE;
                    clientTransport.startPendingStreams();
                }
                break;
            }
            case 19: {
                com.google.android.gms.common.api.internal.C_2 apiClient =
                        (com.google.android.gms.common.api.internal.C_2) payload;
                apiClient.c();
                break;
            }
            case 20: {
                Holder holder = (Holder) payload;
                com.google.android.gms.common.api.internal.C_2 apiClient = (com.google.android.gms.common.api.internal.C_2) holder.value;
                // The disconnect message is prefixed with the runtime class name of the object
                // being disconnected.
                String name = apiClient.b.getClass().getName();
                apiClient.b.disconnect(
                        name + " disconnecting because it was signed out.");
                break;
            }
            case 21: {
                com.google.android.gms.common.api.internal.P_2 callback = (com.google.android.gms.common.api.internal.P_2) payload;
                ConnectionResult result = new ConnectionResult(4, null, null);
                callback.g.i(result);
                break;
            }
            case 22: {
                MeasurementStore store = (MeasurementStore) payload;
                try {
                    SQLiteDatabase database = store.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    cv.put("elapsed_time", 0L);
                    // Passing a null where clause updates every row, so elapsed_time is set to 0
                    // throughout raw_events.
                    database.update("raw_events", cv, null, null);
                } catch (SQLiteException e) {
                    MeasurementLog log = ((MeasurementRuntime) store.runtime).log;
                    MeasurementRuntime.checkInitialized(log);
                    log.errorLog.logValue(e, "Failed to remove elapsed times from raw events table");
                }
                break;
            }
            case 23: {
                UploadTrigger trigger = (UploadTrigger) payload;
                trigger.controller.processQueue();
                break;
            }
            case 24: {
                ServiceConnectionTask task = (ServiceConnectionTask) payload;
                ServiceConnector connector = task.connector;
                Context context = ((MeasurementRuntime) connector.runtime).context;
                // Reports the measurement service as disconnected, naming its component within
                // this app's context.
                connector.onServiceDisconnected(new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                break;
            }
            case 25: {
                Wrapper wrapper = (Wrapper) payload;
                ServiceConnectionTask task = (ServiceConnectionTask) wrapper.inner;
                ServiceConnector connector = task.connector;
                // The follow-up ConnectorRunnable is posted to the runtime's worker rather than
                // run on the current thread.
                WorkerHandler worker = ((MeasurementRuntime) connector.runtime).worker;
                MeasurementRuntime.checkInitialized(worker);
                worker.post(new ConnectorRunnable(connector, 0));
                break;
            }
            case 26: {
                BackgroundTask task = (BackgroundTask) payload;
                LifecycleTracker tracker = (LifecycleTracker) task.owner.tracker;
                // Checks the worker-thread requirement before any background state is changed.
                tracker.verifyWorkerThread();
                MeasurementRuntime runtime = (MeasurementRuntime) tracker.runtime;
                MeasurementLog log = runtime.log;
                Context context = runtime.context;
                MeasurementRuntime.checkInitialized(log);
                log.verboseLog.log("Application going to the background");
                Preferences preferences = runtime.preferences;
                MeasurementRuntime.checkRegistered(preferences);
                // The backgrounded flag is persisted in preferences and also set on the tracker in
                // memory.
                preferences.appBackgrounded.set(true);
                tracker.verifyWorkerThread();
                tracker.inBackground = true;
                MeasurementConfig config = runtime.config;
                // Unless config is deferred, the session timer is updated with the task's elapsed
                // time and its pending timeout is cancelled.
                if (!config.isDeferred()) {
                    long elapsedMs = task.elapsedMs;
                    SessionTimer sessionTimer = tracker.sessionTimer;
                    sessionTimer.update(false, false, elapsedMs);
                    sessionTimer.timeoutTask.cancel();
                }
                long timestampMs = task.timestampMs;
                MeasurementRuntime.checkInitialized(log);
                log.debugLog.logValue(timestampMs, "Application backgrounded at: timestamp_millis");
                TriggerRegistrar registrar = runtime.triggerRegistrar;
                MeasurementRuntime.checkComponent(registrar);
                registrar.verifyWorkerThread();
                MeasurementRuntime registrarRuntime = (MeasurementRuntime) registrar.runtime;
                registrar.verifyInitialized();
                ServiceConnector connector = registrarRuntime.getServiceConnector();
                connector.verifyWorkerThread();
                connector.verifyInitialized();
                // Skipped when the connected service is older than version 242600
                serviceCheck: {
                    if (connector.isConnected()) {
                        MeasurementUtils utils = ((MeasurementRuntime) connector.runtime).utils;
                        MeasurementRuntime.checkRegistered(utils);
                        if (utils.getServiceVersion() < 242600) {
                            break serviceCheck;
                        }
                    }
                    // Reached when the connector is not connected or the version check passes; a
                    // fresh connector lookup builds app info and queues a ConnectorTask to run
                    // once connected.
                    ServiceConnector activeConnector = registrarRuntime.getServiceConnector();
                    activeConnector.verifyWorkerThread();
                    activeConnector.verifyInitialized();
                    AppInfo appInfo = activeConnector.buildAppInfo(true);
                    activeConnector.runWhenConnected(new ConnectorTask(activeConnector, appInfo, 2));
                }
                // Batch-upload scheduling happens only when the SGTM_BATCH_UPLOAD flag is on.
                if (config.isEnabled(null, Flags.SGTM_BATCH_UPLOAD)) {
                    MeasurementUtils utils = runtime.utils;
                    MeasurementRuntime.checkRegistered(utils);
                    long latencyMs;
                    // Latency is a fixed 1000 ms when this app's package matches the configured
                    // upload target; otherwise it is read from UPLOAD_LATENCY for this package.
                    if (utils.matchesPackage(context.getPackageName(), config.uploadTarget)) {
                        latencyMs = 1000L;
                    } else {
                        latencyMs = config.getLong(context.getPackageName(), Flags.UPLOAD_LATENCY);
                    }
                    MeasurementRuntime.checkInitialized(log);
                    log.infoLog.logValue(latencyMs, "[sgtm] Scheduling batch upload with minimum latency in millis");
                    MeasurementRuntime.checkPresent(runtime.uploadScheduler);
                    runtime.uploadScheduler.schedule(latencyMs);
                }
                break;
            }
            case 27: {
                UploadController controller = (UploadController) payload;
                // Components are created in a fixed order (store, config provider, prefs, record
                // store, network monitor, job scheduler, trigger), and each is initialized before
                // it is attached to the controller.
                controller.getWorker().verifyWorkerThread();
                controller.stateListener = new UploadListener(controller);
                MeasurementStore store = new MeasurementStore(controller);
                store.initialize();
                controller.store = store;
                ConfigProvider provider = controller.configProvider;
                MeasurementConfig config = controller.getConfig();
                Preconditions.checkNotNull(provider);
                config.provider = provider;
                UploadPrefs prefs = new UploadPrefs(controller);
                prefs.initialize();
                controller.prefs = prefs;
                RecordStore recordStore = new RecordStore(controller);
                recordStore.initialize();
                controller.recordStore = recordStore;
                NetworkMonitor networkMonitor = new NetworkMonitor(controller, 1);
                networkMonitor.initialize();
                controller.networkMonitor = networkMonitor;
                UploadJobScheduler jobScheduler = new UploadJobScheduler(controller);
                jobScheduler.initialize();
                controller.jobScheduler = jobScheduler;
                controller.trigger = new UploadTrigger(controller);
                // A mismatch between initializedCount and requiredCount is only logged; the
                // initialized flag below is still set.
                if (controller.initializedCount != controller.requiredCount) {
                    controller.getLog().errorLog.logValues("Not all upload components initialized", controller.initializedCount, controller.requiredCount);
                }
                controller.initialized.set(true);
                MeasurementLog log = controller.getLog();
                log.infoLog.log("UploadController is now fully initialized");
                controller.getWorker().verifyWorkerThread();
                MeasurementStore currentStore = controller.store;
                UploadController.ensureInitialized(currentStore);
                // Stale records are cleared before trigger-URI pruning and before the queue is
                // processed.
                currentStore.clearStaleRecords();
                MeasurementStore readyStore = controller.store;
                UploadController.ensureInitialized(readyStore);
                readyStore.verifyWorkerThread();
                readyStore.verifyInitialized();
                if (readyStore.isReady()) {
                    Flag maxAgeFlag = Flags.TRIGGER_URI_MAX_AGE;
                    long maxAge = ((Long) maxAgeFlag.get(null)).longValue();
                    // A max age of 0 turns off trigger-URI pruning.
                    if (maxAge != 0L) {
                        SQLiteDatabase database = readyStore.getWritableDatabase();
                        MeasurementRuntime runtime = (MeasurementRuntime) readyStore.runtime;
                        // abs() deletes rows more than max age away from now in either direction;
                        // with now 10000 and max age 3000, rows at 6000 and 14000 are removed and
                        // a row at 8000 stays.
                        int delete = database.delete(
                                "trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(runtime.clock.currentTimeMillis()), String.valueOf(maxAgeFlag.get(null))});
                        if (delete > 0) {
                            MeasurementLog runtimeLog = runtime.log;
                            MeasurementRuntime.checkInitialized(runtimeLog);
                            runtimeLog.infoLog.logValue(delete, "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // First open time is written once, only while the stored value is still 0.
                if (controller.prefs.firstOpenTime.get() == 0L) {
                    LongPref firstOpenTime = controller.prefs.firstOpenTime;
                    firstOpenTime.set(controller.getClock().currentTimeMillis());
                }
                // The queue is processed only after every component above is attached and cleanup
                // is done.
                controller.processQueue();
                break;
            }
            case 28: {
                RuntimeTask task = (RuntimeTask) payload;
                MeasurementRuntime runtime = (MeasurementRuntime) task.runtime;
                MeasurementRuntime.checkPresent(runtime.uploadScheduler);
                // Schedules an upload using the default latency read from the
                // DEFAULT_UPLOAD_LATENCY flag.
                runtime.uploadScheduler.schedule((Long) Flags.DEFAULT_UPLOAD_LATENCY.get(null));
                break;
            }
            default: {
                MeasurementRuntime runtime = (MeasurementRuntime) payload;
                MeasurementUtils utils = runtime.utils;
                TriggerRegistrar registrar = runtime.triggerRegistrar;
                MeasurementRuntime.checkRegistered(utils);
                utils.verifyWorkerThread();
                // Only eligibility 1 starts registration: any pending job is cancelled, then a
                // TriggerTask runs on a new thread; any other value just logs a warning.
                if (utils.getTriggerEligibility() == 1) {
                    MeasurementRuntime.checkComponent(registrar);
                    registrar.verifyWorkerThread();
                    Job pendingJob = registrar.pendingJob;
                    if (pendingJob != null) {
                        pendingJob.cancel();
                    }
                    MeasurementRuntime.checkComponent(registrar);
                    TriggerTask triggerTask = new TriggerTask(registrar, 3);
                    Thread thread = new Thread(triggerTask);
                    thread.start();
                } else {
                    MeasurementLog log = runtime.log;
                    MeasurementRuntime.checkInitialized(log);
                    log.warningLog.log("registerTrigger called but app not eligible");
                }
                break;
            }
        }
    }
}
