/*
 * Bridges callback interfaces from several libraries to the program's own handlers. Each instance
 * wraps one target object, and the kind code fixed at construction decides, inside every interface
 * method, what the target is cast to and what is done with it. Task listeners forward success,
 * failure or completion, while continuations check transaction reads, decode commit results or
 * build snapshot objects. Other methods register auth listeners, forward key-event replies, send a
 * health-service request over Binder, build a heartbeat component and push rotation changes to
 * output surfaces. A target of the wrong type for the kind used fails with ClassCastException at
 * the cast.
 */
package app.health.callbacks

import android.content.Context
import android.os.IInterface
import android.os.Parcel
import android.os.RemoteException
import android.util.Log

import appcore.AppInstance

import authinternal.InternalAuth
import authinternal.ListenerCounter

import bridge.CompletionForwarder

import camera.OutputConfig
import camera.OutputSurface
import camera.PendingSurface
import camera.SurfaceOutputHandle

import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.G_2
import com.google.firebase.firestore.H_2
import com.google.firebase.firestore.d0_2
import com.google.firebase.firestore.g0_2
import com.google.firebase.firestore.o_2
import com.google.firebase.firestore.q

import components.ComponentCreator
import components.ComponentLookup
import components.QualifiedType
import components.RemoteCodec

import concurrent.FutureCompleter
import concurrent.FutureResolver

import coroutines.DeferredJob

import credentials.AppCheckCredentials
import credentials.AuthCredentials

import deferred.DeferredCallback
import deferred.ValueProvider

import diagnostics.Checks

import firestorecore.TransactionReads
import firestorecore.ViewSnapshot

import futures.AsyncTransform

import handlers.FailureHandler
import handlers.ResultHandler
import handlers.ValueHandler

import heartbeat.HeartbeatConsumer
import heartbeat.HeartbeatController

import ipc.RemoteOperation

import keyevents.KeyEventResponseHandler

import listeners.ResultListener

import messaging.MessageReply

import model.DocumentRecord
import model.VersionStamp

import org.json.JSONException
import org.json.JSONObject

import pigeon.ResultCallback

import protos.CommitReply

import remote.DatastoreClient

import resources.ClosableResource

import service.HealthDataService
import service.HealthDataServiceProxy

import support.CameraSession
import support.ClosableSession
import support.ParcelWriter
import support.RotationUpdate

import useragent.UserAgentSource

// One adapter for many callback interfaces; [kind] selects which behaviour applies.
@Suppress("UNCHECKED_CAST")
class TaskCallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    RemoteOperation<IInterface, Any?>, ComponentCreator<Any?>, OnCompleteListener<Any?>,
    OnSuccessListener<Any?>, OnFailureListener, FutureResolver<Any?>, AsyncTransform<Any?, Any?>,
    DeferredCallback<Any?>, Continuation<Any?, Any?>, MessageReply<Any?> {

    /**
     * Hands the completer to the target so the target can finish the future later, and returns a
     * label string. Kinds 8 and 7 only store the completer on the target. Any other kind registers
     * a CompletionForwarder on the DeferredJob, so the completer is driven when the job finishes.
     */
    override fun attachCompleter(completer: FutureCompleter<Any?>): Any? {
        when (kind) {
            8 -> {
                (target as SurfaceOutputHandle).closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }

            7 -> {
                val surface = target as PendingSurface
                surface.completer = completer
                return "SettableFuture hashCode: ${surface.hashCode()}"
            }

            else -> {
                val deferred = target as DeferredJob<*>
                deferred.invokeOnCompletion(CompletionForwarder(0, completer, deferred))
                return "Deferred.asListenableFuture"
            }
        }
    }

    /**
     * Passes the exception's localized message to the handler, or its toString when that message
     * is null, so the handler never receives null.
     */
    override fun onFailure(e: Exception) {
        (target as FailureHandler).invoke(e.localizedMessage ?: e.toString())
    }

    /**
     * Kinds 2 and 4 close their target whether the task succeeded or not. Kind 25 and the default
     * report failures through error. On success, kind 25 calls complete without a value, while the
     * default passes task.result; that result is read only after isSuccessful, because a failed
     * Task throws from getResult.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            2 -> {
                (target as ClosableResource).close()
                return
            }

            4 -> {
                (target as ClosableSession).close()
                return
            }

            25 -> {
                val callback = target as ResultCallback
                if (task.isSuccessful) {
                    callback.complete()
                    return
                } else {
                    callback.error(task.exception)
                    return
                }
            }

            else -> {
                val callback = target as ResultCallback
                if (task.isSuccessful) {
                    callback.success(task.result)
                    return
                } else {
                    callback.error(task.exception)
                    return
                }
            }
        }
    }

    /**
     * Each kind forwards the result unchanged to a different handler type; any kind other than 5
     * and 3 expects a ResultListener.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            5 -> {
                (target as ResultHandler).invoke(result)
                return
            }

            3 -> {
                (target as ValueHandler).invoke(result)
                return
            }

            else -> {
                (target as ResultListener).invoke(result)
                return
            }
        }
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            // Checks that each document read in one transaction was always seen at the same
            // version. A failed task is returned as it is, so its failure reaches the next
            // continuation unchecked.
            15 -> {
                val transaction = target as TransactionReads
                if (!task.isSuccessful) return task
                for (record in task.result as List<DocumentRecord>) {
                    val map = transaction.readVersions
                    val found = record.isFoundDocument()
                    val key = record.key
                    // A found document contributes its own version and a missing document
                    // contributes VersionStamp.NONE. Any other record type goes to Checks.fail,
                    // and the throw after it keeps the expression typed.
                    val version =
                        if (found) {
                            record.version
                        } else if (record.isNoDocument()) {
                            VersionStamp.NONE
                        } else {
                            Checks.fail(
                                "Unexpected document type in transaction: $record",
                            )
                            throw NullPointerException()
                        }
                    // The first read of a key records its version, and every later read must equal
                    // it. For example, a key first read as missing (NONE) and then as a found
                    // document no longer matches, so H_2 is thrown with G_2.ABORTED.
                    if (map.containsKey(key)) {
                        val item =
                            (map.get(key) as VersionStamp)
                        if (!item.equals(version)) throw H_2(
                            "Document version changed between two reads.",
                            G_2.ABORTED,
                        )
                    } else map.put(key, version)
                }
                return task
            }

            22 -> {
                val datastore = target as DatastoreClient
                // On success, each write result is decoded with the reply's single commit version,
                // giving resultCount entries in the reply's own order.
                if (task.isSuccessful) {
                    val reply =
                        task.result as CommitReply
                    val commitVersion =
                        RemoteCodec.decodeVersion(reply.commitTime())
                    val count = reply.resultCount()
                    val list = ArrayList<Any?>(count)
                    for (i in 0 until count) {
                        list.add(
                            RemoteCodec.decodeWriteResult(reply.resultAt(i), commitVersion),
                        )
                    }
                    return list
                }
                // An UNAUTHENTICATED failure invalidates the channel's credential token before the
                // same exception is rethrown, so the caller still sees the failure.
                if (task.exception is H_2 && (task.exception as H_2).a_3 == G_2.UNAUTHENTICATED) {
                    val channel = datastore.callChannel
                    channel.credentials.invalidateToken()
                    synchronized(channel.lock) { }
                }
                throw task.exception!!
            }

            // The document may be null; hasPendingWrites is then false, and otherwise it mirrors
            // the record's local mutations.
            28 -> {
                val reference = target as o_2
                val document = task.result as DocumentRecord?
                val hasPendingWrites = document != null && document.hasLocalMutations()
                return q(
                    reference.b,
                    reference.a_3,
                    document,
                    true,
                    hasPendingWrites,
                )
            }

            else -> {
                // task.result is read without checking success, so a failed task makes this
                // continuation throw.
                val query = target as d0_2
                val firestore: FirebaseFirestore = query.b
                return g0_2(
                    d0_2(query.a_3, firestore),
                    task.result as ViewSnapshot,
                    firestore,
                )
            }
        }
    }

    override fun onAvailable(provider: ValueProvider<Any?>) {
        when (kind) {
            13 -> {
                synchronized(target as AppCheckCredentials) {
                    if (provider.get() != null) {
                        throw ClassCastException()
                    }
                }
                return
            }

            else -> {
                // The provided value must be an InternalAuth, and it is further cast to
                // FirebaseAuth. Under the credentials monitor it is stored, onTokenChanged runs,
                // and the token listener is added; the auth monitor is then taken inside, so the
                // locks nest with credentials first.
                val credentials = target as AuthCredentials
                synchronized(credentials) {
                    credentials.authProvider = provider.get() as InternalAuth?
                    credentials.onTokenChanged()
                    val authProvider = credentials.authProvider
                    val listener = credentials.tokenListener
                    val auth = authProvider as FirebaseAuth
                    val listeners = auth.d
                    listeners.add(listener)
                    // The ListenerCounter is created on first use from the auth's app, which
                    // checkNotNull requires to be non-null, and is reused afterwards; it is then
                    // updated with the listener count that includes the new listener.
                    val counter: ListenerCounter = synchronized(auth) {
                        if (auth.x == null) {
                            val app = auth.a
                            Preconditions.checkNotNull(app)
                            auth.x = ListenerCounter(app)
                        }
                        auth.x
                    }
                    counter.update(listeners.size)
                }
                return
            }
        }
    }

    /**
     * The target is another adapter whose own target is the key-event handler. A null message, or
     * a JSON object without a boolean handled field (whose JSONException is logged), reports
     * false; {"handled": true} reports true. A message that is not a JSONObject is not caught and
     * throws ClassCastException.
     */
    override fun reply(message: Any?) {
        val outer = target as TaskCallbackAdapter
        var isHandled = false
        if (message != null) {
            try {
                isHandled =
                    (message as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e(
                    "KeyEventChannel",
                    "Unable to unpack JSON message: $e",
                )
            }
        }
        (outer.target as KeyEventResponseHandler).onResponse(isHandled)
    }

    /**
     * The input is ignored, and the session's release future is returned as the result.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        return (target as CameraSession).releaseFuture as ListenableFuture<Any?>
    }

    @Throws(RemoteException::class)
    override fun execute(service: IInterface, resultFuture: SettableFuture<Any?>) {
        when (kind) {
            // Kind 0 sends transaction 9 with a type-6 stub wrapping resultFuture. The stub
            // completes the future later, so this method only waits until the call itself returns.
            0 -> {
                val client = target as HealthDataServiceClient
                val healthService = service as HealthDataService
                val requestContext = client.requestContext()
                val callbackStub = CallbackStub(resultFuture, 6)
                val proxy = healthService as HealthDataServiceProxy
                val parcel = Parcel.obtain()
                val parcel2 = Parcel.obtain()
                // The write order is token, then typed request context, then callback binder.
                // Flags 0 makes transact wait for the reply, and readException rethrows any
                // exception the service wrote. Both parcels are recycled in finally, even if
                // transact throws.
                try {
                    parcel.writeInterfaceToken(
                        "androidx.health.platform.client.service.IHealthDataService",
                    )
                    ParcelWriter.writeTyped(
                        parcel,
                        requestContext,
                    )
                    parcel.writeStrongInterface(callbackStub)
                    proxy.remote.transact(9, parcel, parcel2, 0)
                    parcel2.readException()
                    return
                } finally {
                    parcel2.recycle()
                    parcel.recycle()
                }
            }

            else -> {
                // Other kinds complete the future at once with the value mapped from the service
                // object, without a remote call.
                resultFuture.set(
                    ServiceResultMapper.fromService(
                        service,
                    ),
                )
                return
            }
        }
    }

    override fun create(container: ComponentLookup): Any? {
        when (kind) {
            // Kind 1 supplies the target object itself as the component.
            1 -> {
                return target
            }

            else -> {
                // In this branch the target is the qualified key under which the executor is
                // looked up. The context, the app persistence key, the set of heartbeat consumers
                // and the user-agent provider all come from the same container.
                val executorKey = target as QualifiedType<*>
                return HeartbeatController(
                    container.get(Context::class.java) as Context,
                    (container.get(AppInstance::class.java) as AppInstance).persistenceKey(),
                    container.setOf(QualifiedType.of(HeartbeatConsumer::class.java)),
                    container.getProvider(UserAgentSource::class.java),
                    container.getQualified(executorKey) as java.util.concurrent.Executor,
                )
            }
        }
    }

    /**
     * Each map entry pairs an output's configuration with its surface. For example, update degrees
     * 0 with configuration 90 gives -90, normalized to 270; if mirrored, it becomes 90. Kotlin's %
     * keeps the dividend's sign, which is why 360 is added before the second modulo.
     */
    fun onRotationChanged(update: RotationUpdate) {
        for ((key, value) in target as Map<*, *>) {
            var rotation = update.degrees - (key as OutputConfig).rotationDegrees
            if (key.mirrored) {
                rotation = -rotation
            }
            // Normalize into the range 0..359.
            val normalized = (rotation % 360 + 360) % 360
            (value as OutputSurface).setRotation(normalized, -1)
        }
    }
}
