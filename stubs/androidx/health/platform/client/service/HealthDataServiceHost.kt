// Stand-in for the Health Connect service on the far side of the binder: it answers transaction 9
// (revoke all permissions) through the callback binder it was sent.
package androidx.health.platform.client.service

import android.os.Binder
import android.os.Parcel
import health.platform.wrapper.PermissionRequestParcel

class HealthDataServiceHost : Binder(DESCRIPTOR) {
    /** Granted permissions by package. */
    @JvmField
    val granted = HashMap<String, MutableSet<String>>()

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 9) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(DESCRIPTOR)
        val context = if (data.readInt() != 0) PermissionRequestParcel.CREATOR.createFromParcel(data) else null
        val callback = data.readStrongBinder()
        val answer = Parcel.obtain()
        try {
            answer.writeInterfaceToken("androidx.health.platform.client.service.IRevokeAllPermissionsCallback")
            synchronized(granted) { granted.remove(context!!.callingPackage) }
            callback.transact(1, answer, null, FLAG_ONEWAY)
        } finally {
            answer.recycle()
        }
        reply?.writeNoException()
        return true
    }

    companion object {
        const val DESCRIPTOR = "androidx.health.platform.client.service.IHealthDataService"
    }
}
