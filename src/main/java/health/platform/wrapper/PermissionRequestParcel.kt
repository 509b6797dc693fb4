/*
 * Holds the caller's package, uid, tag and enabled flag. It turns them into a RequestContext proto
 * only when proto is first read and exposes that message to the ProtoParcelable base.
 */
package health.platform.wrapper

import android.os.Parcelable
import androidx.health.platform.client.proto.GeneratedMessageLite
import androidx.health.platform.client.proto.RequestContext
import creators.ParcelCreator
import parcels.ProtoParcelable

public class PermissionRequestParcel(
    @JvmField public val callingPackage: String,
    @JvmField public val callerUid: Int,
    @JvmField public val tag: String?,
    @JvmField public val enabled: Boolean,
) : ProtoParcelable() {
    @JvmField
    public val protoLazy: Lazy<RequestContext> =
        lazy {
            RequestContext
                .newBuilder()
                .setCallingPackage(callingPackage)
                .setCallerUid(callerUid)
                .setTag(tag)
                .setEnabled(enabled)
                .build()
        }
    public override val proto: GeneratedMessageLite by protoLazy

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PermissionRequestParcel> = ParcelCreator(5)
    }
}
