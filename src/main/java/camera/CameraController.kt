/*
 * An alias, so code can refer to CameraSession as CameraController without another type.
 */
package camera

typealias CameraController = CameraSession
