/*
 * Identified by uid alone, which Pipeline uses to select and insert a user's mutation rows.
 */
package auth;

/** The user whose mutation queue and overlays the local store keeps apart. */
public final class UserKey {
    public final String uid;

    public UserKey(String uid) {
        this.uid = uid;
    }
}
