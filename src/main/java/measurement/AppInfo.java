/*
 * The package name and version code, serialized into a Parcel for the measurement service.
 */
package measurement;

import android.os.Parcel;

/** What the measurement service is told about the app. */
public final class AppInfo {
    public final String packageName;
    public final long versionCode;

    AppInfo(String packageName, long versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    void writeTo(Parcel parcel) {
        // Written as the string and then the long; the receiver must read them in that order.
        parcel.writeString(packageName);
        parcel.writeLong(versionCode);
    }
}
