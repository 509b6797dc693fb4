package camera

/** A scheduled retry of opening the controller's camera. */
class CameraOpenTask(@JvmField val controller: CameraController)
