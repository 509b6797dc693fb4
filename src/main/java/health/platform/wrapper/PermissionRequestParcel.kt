package health.platform.wrapper

import android.os.Parcelable
import androidx.health.platform.client.proto.a_2
import androidx.health.platform.client.proto.d1
import creators.ParcelCreator
import parcels.ProtoParcelable

public class PermissionRequestParcel(
    @JvmField public val callingPackage: String,
    @JvmField public val callerUid: Int,
    @JvmField public val tag: String?,
    @JvmField public val enabled: Boolean,
) : ProtoParcelable() {
    /**
     * The message is built on first access and reused on every later read, so the fields are read
     * only once.
     */
    @JvmField
    public val protoLazy: Lazy<d1> =
        lazy {
            d1
                .k()
                .j(callingPackage)
                .l(callerUid)
                .k(tag)
                .m(enabled)
                .build()
        }
    /**
     * proto delegates to protoLazy, so reading it triggers the one-time build.
     */
    public override val proto: a_2 by protoLazy

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<PermissionRequestParcel> = ParcelCreator(5)
    }
}
