/*
 * A parcelable error status: writeToParcel stores the int code and then the nullable message, and
 * CREATOR reads them back in that same order, so the two must change together.
 */
package errors

import android.os.Parcel
import android.os.Parcelable

/** An error the Health Data Service reports: a code and an optional message. */
class ErrorStatusParcel(@JvmField val errorCode: Int, @JvmField val errorMessage: String?) : Parcelable {
    /**
     * The contents hold no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(errorCode)
        dest.writeString(errorMessage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ErrorStatusParcel> {
            // Reads in write order: the int first, then the string, which may be null.
            override fun createFromParcel(source: Parcel) = ErrorStatusParcel(source.readInt(), source.readString())
            override fun newArray(size: Int) = arrayOfNulls<ErrorStatusParcel>(size)
        }
    }
}
