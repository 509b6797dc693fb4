/*
 * Gives read-only access by index: resultAt(i), for i from 0 to resultCount() - 1, is write i's
 * update time.
 */
package protos

import time.Timestamp

/** The backend's answer to a commit: its time and each write's update time (null when it has none). */
class CommitReply(private val time: Timestamp, private val updateTimes: List<Timestamp?>) {
    fun commitTime() = time

    fun resultCount() = updateTimes.size

    fun resultAt(i: Int) = updateTimes[i]
}
