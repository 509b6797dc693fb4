/*
 * Rebuilds a parcelable chosen by a kind number: the parcel carries a serialized RequestContext
 * proto as one byte array, whose fields are copied into a new PermissionRequestParcel.
 */
package creators

import android.os.Parcel
import android.os.Parcelable
import androidx.health.platform.client.proto.RequestContext
import health.platform.wrapper.PermissionRequestParcel

/** Reads a ProtoParcelable back from its proto bytes; kind 5, the only one, is a PermissionRequestParcel. */
@Suppress("UNCHECKED_CAST")
class ParcelCreator<T>(private val kind: Int) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T =
        when (kind) {
            // createByteArray returns null when a null array was written, and the !! then throws
            // NullPointerException.
            5 -> RequestContext.parseFrom(source.createByteArray()!!)
                .run { PermissionRequestParcel(callingPackage, callerUid, tag, enabled) }
            else -> throw IllegalArgumentException("No parcelable of kind $kind")
        } as T

    /**
     * The array is made with PermissionRequestParcel elements whatever T is.
     */
    override fun newArray(size: Int) = arrayOfNulls<PermissionRequestParcel>(size) as Array<T?>
}
