/*
 * Shutting down only sets the shared channel status's closed flag to true.
 */
package sessions

import channels.ChannelStatus

/** A session's connection over its channel; shutting it down closes the channel. */
class SessionConnection(val channel: ChannelStatus) {
    fun shutdown() {
        channel.closed = true
    }
}
