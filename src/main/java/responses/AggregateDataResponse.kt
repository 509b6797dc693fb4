/*
 * Parcels the metric map as a count followed by name and value pairs. CREATOR reads them back in
 * the same order into a LinkedHashMap, so the written order is kept.
 */
package responses

import android.os.Parcel
import android.os.Parcelable

/** The service's answer to an aggregation: each metric's value by the metric's name. */
class AggregateDataResponse(@JvmField val result: Map<String, Double>) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(result.size)
        for ((metric, value) in result) {
            dest.writeString(metric)
            dest.writeDouble(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AggregateDataResponse> {
            override fun createFromParcel(source: Parcel) =
                AggregateDataResponse(LinkedHashMap<String, Double>().apply {
                    // Arguments are evaluated left to right, so the name is read before the value,
                    // matching writeToParcel. The !! throws if a null name comes back.
                    repeat(source.readInt()) { put(source.readString()!!, source.readDouble()) }
                })

            override fun newArray(size: Int) = arrayOfNulls<AggregateDataResponse>(size)
        }
    }
}
