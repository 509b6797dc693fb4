/*
 * Gives a nullable parcelable a layout a reader can undo: an int marker first, then the object's
 * own fields, written with flags 0, only when the marker is 1.
 */
package support

import android.os.Parcel
import android.os.Parcelable

object ParcelWriter {
    /** Writes a nullable parcelable as a marker int (0 for null, else 1) followed by the object. */
    @JvmStatic
    fun writeTyped(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
