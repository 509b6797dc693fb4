/*
 * Lets support code refer to camera.CameraSession by the same simple name.
 */
package support

typealias CameraSession = camera.CameraSession
