/*
 * Converts backend timestamps into microsecond version stamps for write results.
 */
package components

import model.VersionStamp
import mutation.WriteResult
import time.Timestamp

/** Turns the backend's replies into the store's model. */
object RemoteCodec {
    /**
     * Converts to whole microseconds. For example, 5 s and 1,500,000 ns give 5,000,000 + 1,500 =
     * 5,001,500, and any nanoseconds below a microsecond are dropped.
     */
    fun decodeVersion(time: Timestamp) = VersionStamp(time.seconds * 1_000_000 + time.nanoseconds / 1000)

    /** A write without its own update time takes the commit version. */
    fun decodeWriteResult(updateTime: Timestamp?, commitVersion: VersionStamp) =
        WriteResult(if (updateTime == null) commitVersion else decodeVersion(updateTime))
}
