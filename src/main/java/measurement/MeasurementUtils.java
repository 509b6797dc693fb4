/*
 * Answers device and package questions from the runtime's Context: the installed version of the
 * service package, a package match that tolerates null, and whether trigger registration is
 * allowed.
 */
package measurement;

import android.content.pm.PackageManager;
import android.os.Build;

/** Checks of the device, the packages and the app's rights. */
public final class MeasurementUtils extends RuntimeComponent {
    static final String SERVICE_PACKAGE = "com.google.android.gms";

    MeasurementUtils(MeasurementRuntime runtime) {
        super(runtime);
    }

    /** The version of the package hosting the measurement service, 0 when it is not installed. */
    public long getServiceVersion() {
        try {
            return runtime.context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package reads as version 0, so callers need not catch the lookup failure.
            return 0L;
        }
    }

    public boolean matchesPackage(String packageName, String target) {
        // A null target gives false, and a null packageName with a non-null target also gives
        // false.
        return target != null && target.equals(packageName);
    }

    /** 1 when the app may register triggers; 2 below API 33; 3 without the attribution permission. */
    public int getTriggerEligibility() {
        if (Build.VERSION.SDK_INT < 33) {
            return 2;
        }
        return runtime.context.checkSelfPermission("android.permission.ACCESS_ADSERVICES_ATTRIBUTION")
                == PackageManager.PERMISSION_GRANTED ? 1 : 3;
    }
}
