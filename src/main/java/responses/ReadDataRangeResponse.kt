/*
 * Sends the encoded records across a Parcel as a string list, which CREATOR reads back as an
 * ArrayList in the same order.
 */
package responses

import android.os.Parcel
import android.os.Parcelable

/** The service's answer to a range read: the records found, each in the service's encoded form. */
class ReadDataRangeResponse(@JvmField val result: List<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringList(result)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ReadDataRangeResponse> {
            // createStringArrayList returns null for a null list, and the !! turns that into a
            // NullPointerException.
            override fun createFromParcel(source: Parcel) = ReadDataRangeResponse(source.createStringArrayList()!!)
            override fun newArray(size: Int) = arrayOfNulls<ReadDataRangeResponse>(size)
        }
    }
}
