/*
 * Carries a proto message across a Parcel as its serialized bytes. Equality and hashing both
 * follow that message, so they always agree.
 */
package parcels

import android.os.Parcel
import android.os.Parcelable
import androidx.health.platform.client.proto.GeneratedMessageLite

/** A Parcelable carried as its proto message's bytes; two are equal when their messages are. */
abstract class ProtoParcelable : Parcelable {
    abstract val proto: GeneratedMessageLite

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeByteArray(proto.toByteArray())

    /**
     * Comparing classes keeps two different subclasses that hold equal messages unequal.
     */
    override fun equals(other: Any?) = other is ProtoParcelable && other.javaClass == javaClass && other.proto == proto

    override fun hashCode() = proto.hashCode()
}
