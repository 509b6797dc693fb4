/*
 * Checks the health client's binder pieces under Robolectric: CallbackStub decoding each callback
 * type's parcel into its future, error statuses turning into exceptions, token checks and
 * descriptors, PermissionRequestParcel round trips, TaskCallbackAdapter calls through the service
 * proxy, a one-way foreground answer, and platform calls made through ReferenceInvoker. Stub types
 * 0 to 6 index names, and each name under the shared prefix is that stub's descriptor.
 */
package app.health.callbacks

import android.content.ContextWrapper
import android.health.connect.AggregateRecordsGroupedByDurationResponse
import android.health.connect.AggregateRecordsResponse
import android.health.connect.AggregateResult
import android.health.connect.datatypes.StepsRecord
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import androidx.health.platform.client.permission.Permission
import androidx.health.platform.client.service.HealthDataServiceHost
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import app.dispatch.DispatchRunnable
import app.dispatch.ReferenceInvoker
import com.google.common.util.concurrent.SettableFuture
import errors.ErrorStatusParcel
import exceptions.ErrorStatusConverter
import health.ForegroundCallbackProxy
import health.platform.wrapper.PermissionRequestParcel
import java.time.Instant
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import responses.AggregateDataResponse
import responses.InsertDataResponse
import responses.ReadDataRangeResponse
import service.HealthDataServiceProxy

@RunWith(RobolectricTestRunner::class)
class HealthCallbackTest {
    /**
     * Every callback descriptor starts with this package; names supplies the rest for each type.
     */
    private val prefix = "androidx.health.platform.client.service."

    /** Sends [code] to a fresh stub of [type] as the service does (token, then payload); rethrows what the stub threw. */
    private fun send(type: Int, code: Int, token: String = prefix + names[type], payload: (Parcel) -> Unit = {}): SettableFuture<Any?> {
        val future = SettableFuture.create<Any?>()
        val data = Parcel.obtain()
        data.writeInterfaceToken(token)
        payload(data)
        // Rewinds so that the stub reads from the start, as it would on a real incoming
        // transaction.
        data.setDataPosition(0)
        val reply = Parcel.obtain()
        CallbackStub(future, type).transact(code, data, reply, 0)
        // readException throws whatever exception the stub wrote into the reply, which is how a
        // refused token reaches the caller.
        reply.readException()
        return future
    }

    /**
     * Same layout as ParcelWriter.writeTyped for a present value: marker 1, then the object.
     */
    private fun typed(value: Parcelable): (Parcel) -> Unit = { it.writeInt(1); value.writeToParcel(it, 0) }

    /**
     * Returns the cause the future failed with; a future that succeeded becomes an AssertionError
     * instead.
     */
    private fun failure(future: SettableFuture<Any?>): Throwable =
        try { future.get(); throw AssertionError("future succeeded") } catch (e: ExecutionException) { e.cause!! }

    @Test
    fun callbackStubCompletesEachTypesFuture() {
        assertEquals(mapOf("steps" to 120.0), send(0, 1, payload = typed(AggregateDataResponse(mapOf("steps" to 120.0)))).get())
        assertEquals(listOf("a", "b"), send(4, 1, payload = typed(InsertDataResponse(listOf("a", "b")))).get())
        assertEquals(listOf("r1"), send(5, 1, payload = typed(ReadDataRangeResponse(listOf("r1")))).get())
        val permissions = listOf(Permission("READ_STEPS"), Permission("READ_STEPS"), Permission("WRITE_STEPS"))
        // The filter callback yields a set of names, so the duplicate READ_STEPS appears once.
        assertEquals(setOf("READ_STEPS", "WRITE_STEPS"), send(3, 1) { it.writeTypedList(permissions) }.get())
        // Types 1, 2 and 6 read no payload and complete with Unit.
        for (type in listOf(1, 2, 6)) assertEquals(Unit, send(type, 1).get())
    }

    @Test
    fun errorTransactionFailsWithConvertedException() {
        // Code 2 carries an ErrorStatusParcel that becomes an exception; NO_PERMISSION gives a
        // SecurityException with the parcel's message.
        val denied = send(0, 2, payload = typed(ErrorStatusParcel(ErrorStatusConverter.NO_PERMISSION, "denied")))
        assertTrue(failure(denied) is SecurityException)
        assertEquals("denied", failure(denied).message)
        // Status 99 gives a RemoteException instead.
        assertTrue(failure(send(6, 2, payload = typed(ErrorStatusParcel(99, "x")))) is RemoteException)
    }

    @Test
    fun refusesOtherTokenAndAnswersDescriptor() {
        try {
            // A stub accepts only its own interface token, so the insert stub refuses the read
            // callback's token with SecurityException.
            send(4, 1, token = prefix + names[5])
            fail("token of another interface accepted")
        } catch (e: SecurityException) {
        }
        for (type in 0..6) {
            val reply = Parcel.obtain()
            // INTERFACE_TRANSACTION needs no token; each stub replies with its own descriptor.
            CallbackStub(SettableFuture.create<Any?>(), type).transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0)
            reply.setDataPosition(0)
            assertEquals(prefix + names[type], reply.readString())
        }
    }

    @Test
    fun permissionRequestParcelRoundTrips() {
        for (request in listOf(PermissionRequestParcel("com.app", 10123, "t", true), PermissionRequestParcel("com.app", 7, null, false))) {
            // Reading proto twice returns the same instance.
            assertSame(request.proto, request.proto)
            val parcel = Parcel.obtain()
            request.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            val back = PermissionRequestParcel.CREATOR.createFromParcel(parcel)
            // The round trip keeps every field, including a null one, and the boolean flag takes
            // part in equality.
            assertEquals(request, back)
        }
        assertFalse(PermissionRequestParcel("com.app", 1, null, true) == PermissionRequestParcel("com.app", 1, null, false))
    }

    @Test
    fun revokesAllPermissionsThroughService() {
        val host = HealthDataServiceHost()
        // Only the entry under the test app's package should be revoked; the other package keeps
        // its grant.
        host.granted["org.robolectric.default"] = mutableSetOf("READ_STEPS")
        host.granted["other"] = mutableSetOf("READ_STEPS")
        val client = HealthDataServiceClient(RuntimeEnvironment.getApplication(), "tag")
        val future = SettableFuture.create<Any?>()
        TaskCallbackAdapter(client, 0).execute(HealthDataServiceProxy(host), future)
        // The bounded wait stops a future that never completes from hanging the test.
        assertEquals(Unit, future.get(5, TimeUnit.SECONDS))
        assertEquals(setOf("other"), host.granted.keys)
    }

    @Test
    fun otherKindsGiveServiceForBinder() {
        val proxy = HealthDataServiceProxy(HealthDataServiceHost())
        val future = SettableFuture.create<Any?>()
        // Kind 1 hands back the proxy it was given; kind 3 wraps a raw binder in a new
        // HealthDataServiceProxy.
        TaskCallbackAdapter(null, 1).execute(proxy, future)
        assertSame(proxy, future.get())
        val stub = CallbackStub(SettableFuture.create<Any?>(), 0)
        val wrapped = SettableFuture.create<Any?>()
        TaskCallbackAdapter(null, 3).execute(stub, wrapped)
        assertSame(stub, (wrapped.get() as HealthDataServiceProxy).remote)
    }

    /** Records the one-way answer it gets; fails the call when [broken]. */
    private class AnswerBinder(val broken: Boolean) : Binder() {
        /**
         * Holds code/flags/first int of the last transaction, and stays empty until one arrives.
         */
        var answer = ""
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Throwing here makes the proxy's call fail, so the test can check how that failure is
            // handled.
            if (broken) throw RemoteException("gone")
            data.enforceInterface("androidx.health.platform.client.impl.sdkservice.IGetIsInForegroundCallback")
            answer = "$code/$flags/${data.readInt()}"
            return true
        }
    }

    @Test
    fun answersForegroundOverBinderAndLogsRemoteFailure() {
        val callback = AnswerBinder(false)
        DispatchRunnable(ForegroundCallbackProxy(callback), 6).run()
        // The answer 1/1/1 means code 1, flags 1 (IBinder.FLAG_ONEWAY) and a payload int of 1.
        assertTrue(callback.answer, callback.answer == "1/1/1")
        DispatchRunnable(ForegroundCallbackProxy(AnswerBinder(true)), 6).run()
        // The failure is logged under tag b with the remote exception's message rather than
        // thrown.
        assertEquals("HealthDataSdkService#getIsInForeground failed: gone", ShadowLog.getLogsForTag("b").single().msg)
    }

    /**
     * Here the descriptor is just "f", unlike in ReferenceInvokerTest.
     */
    private fun invoker(receiver: Any, kind: Int) = ReferenceInvoker(1, receiver, null, "f", "f", 0, kind)

    @Test
    fun revokesOwnPermissionsOnKill() {
        var revoked: Collection<String>? = null
        val context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
            // Records the names instead of asking the platform to revoke anything.
            override fun revokeSelfPermissionsOnKill(names: Collection<String>) { revoked = names }
        }
        assertEquals(Unit, invoker(context, 4).invoke(listOf("android.permission.CAMERA")))
        assertEquals(listOf("android.permission.CAMERA"), revoked)
    }

    @Test
    fun readsAggregateResponses() {
        val type = StepsRecord.STEPS_COUNT_TOTAL
        val results = mapOf(type.aggregationTypeIdentifier to AggregateResult(120L).setDataOrigins(listOf("com.app")))
        val response = AggregateRecordsResponse<Long>(results)
        // Kind 5 reads the aggregate value, kind 6 its data origins and kind 7 the value from a
        // grouped response, all keyed by the same aggregation type.
        assertEquals(120L, invoker(response, 5).invoke(type))
        assertEquals(setOf("com.app"), (invoker(response, 6).invoke(type) as Set<*>).map { (it as android.health.connect.datatypes.DataOrigin).packageName }.toSet())
        val grouped = AggregateRecordsGroupedByDurationResponse<Long>(Instant.EPOCH, Instant.now(), results)
        assertEquals(120L, invoker(grouped, 7).invoke(type))
    }

    private companion object {
        /**
         * Indexed by stub type, so names[type] after the prefix gives each stub's descriptor.
         */
        val names = listOf("IAggregateDataCallback", "IDeleteDataCallback", "IDeleteDataRangeCallback", "IFilterGrantedPermissionsCallback",
            "IInsertDataCallback", "IReadDataRangeCallback", "IRevokeAllPermissionsCallback")
    }
}
