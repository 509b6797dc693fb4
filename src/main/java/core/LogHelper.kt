/*
 * Warning logging for Android; message and detail are joined with no separator, and a null detail
 * is written as null.
 */
package core

import android.util.Log

object LogHelper {
    /** Logs the message followed by its detail as a warning under the tag. */
    @JvmStatic
    fun warn(message: String, detail: String?, tag: String) {
        Log.w(tag, message + detail)
    }
}
