/*
 * Wraps a binder; asBinder returns that same binder.
 */
package service

import android.os.IBinder

/** The Health Data Service on the far side of [remote]. */
class HealthDataServiceProxy(@JvmField val remote: IBinder) : HealthDataService {
    override fun asBinder() = remote
}
