/*
 * Two independent flags, both false at first; setting one leaves the other as it was.
 */
package channels

/** Whether a session's channel has been closed or cancelled. */
class ChannelStatus {
    var closed = false
    var cancelled = false
}
