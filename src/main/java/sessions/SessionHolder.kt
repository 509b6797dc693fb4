/*
 * Two mutable slots, each null until set: a connection and a call.
 */
package sessions

/** Holds a session's connection and the call waiting on it. */
class SessionHolder {
    var connection: SessionConnection? = null
    var pendingCall: Any? = null
}
