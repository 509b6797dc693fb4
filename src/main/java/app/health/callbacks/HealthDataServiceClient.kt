/*
 * Builds the context that each health call carries. The app's own process state is read on every
 * call, so the foreground flag reflects the moment of the request, not the moment the client was
 * made.
 */
package app.health.callbacks

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import health.platform.wrapper.PermissionRequestParcel

/** The app's side of the Health Data Service; each call carries who is calling in its request context. */
class HealthDataServiceClient(@JvmField val context: Context, @JvmField val tag: String?) {
    /** The calling package and uid, the tag, and whether the app is in the foreground now. */
    fun requestContext(): PermissionRequestParcel {
        val info = ActivityManager.RunningAppProcessInfo()
        // Fills info with the calling process's own state.
        ActivityManager.getMyMemoryState(info)
        // Lower importance values mean a more important process, so foreground (100) and visible
        // (200) both count as in the foreground, and anything less important does not.
        val inForeground = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        return PermissionRequestParcel(context.packageName, Process.myUid(), tag, inForeground)
    }
}
