// Stand-in for the Health Platform client's Permission parcelable: one permission, by name.
package androidx.health.platform.client.permission;

import android.os.Parcel;
import android.os.Parcelable;

public final class Permission implements Parcelable {
    public static final Creator<Permission> CREATOR = new Creator<Permission>() {
        @Override
        public Permission createFromParcel(Parcel source) {
            return new Permission(source.readString());
        }

        @Override
        public Permission[] newArray(int size) {
            return new Permission[size];
        }
    };

    /** The permission's name. */
    public final String permission;

    public Permission(String permission) {
        this.permission = permission;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permission);
    }
}
