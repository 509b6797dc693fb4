/*
 * Uses the bound object directly when it already implements HealthDataService; any other
 * IInterface is wrapped in a proxy over its binder.
 */
package app.health.callbacks

import android.os.IInterface
import service.HealthDataService
import service.HealthDataServiceProxy

object ServiceResultMapper {
    /** The Health Data Service for a bound service: itself when it is one, else a proxy over its binder. */
    @JvmStatic
    fun fromService(service: IInterface): HealthDataService =
        service as? HealthDataService ?: HealthDataServiceProxy(service.asBinder())
}
