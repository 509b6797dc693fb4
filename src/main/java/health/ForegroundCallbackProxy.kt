package health

import android.os.IBinder

/** A caller's "is in foreground" callback, on the far side of [remote]. */
class ForegroundCallbackProxy(@JvmField val remote: IBinder)
