/*
 * tryOpen moves a CameraSession from INITIALIZED to PENDING_OPEN when the camera is unavailable,
 * or to OPENED otherwise.
 */
package camera;

/** Where a camera is in opening. */
public enum CameraState {
    INITIALIZED,
    PENDING_OPEN,
    OPENED
}
