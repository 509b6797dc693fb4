/*
 * Writes the uid list with writeStringList and rebuilds it with createStringArrayList, so the
 * order of the uids is kept.
 */
package responses

import android.os.Parcel
import android.os.Parcelable

/** The service's answer to an insert: the uids it gave the records, in order. */
class InsertDataResponse(@JvmField val result: List<String>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeStringList(result)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InsertDataResponse> {
            // The !! throws NullPointerException when the parcel held a null list.
            override fun createFromParcel(source: Parcel) = InsertDataResponse(source.createStringArrayList()!!)
            override fun newArray(size: Int) = arrayOfNulls<InsertDataResponse>(size)
        }
    }
}
