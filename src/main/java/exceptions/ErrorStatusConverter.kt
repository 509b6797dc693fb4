/*
 * Maps a service error code to a standard exception that keeps the service's message: codes 1 to 3
 * get specific types, and any other code becomes a RemoteException that quotes the code.
 */
package exceptions

import android.os.RemoteException
import errors.ErrorStatusParcel

/** Turns the service's error status into the exception a call fails with. */
object ErrorStatusConverter {
    const val NO_PERMISSION = 1
    const val INVALID_ARGUMENT = 2
    const val UNSUPPORTED = 3

    @JvmStatic
    fun toException(status: ErrorStatusParcel): Exception {
        val message = status.errorMessage
        // For example, code 7 with the message busy yields a RemoteException with the message
        // Error 7: busy.
        return when (status.errorCode) {
            NO_PERMISSION -> SecurityException(message)
            INVALID_ARGUMENT -> IllegalArgumentException(message)
            UNSUPPORTED -> UnsupportedOperationException(message)
            else -> RemoteException("Error ${status.errorCode}: $message")
        }
    }
}
