package support

/** The device's new rotation, in degrees. */
class RotationUpdate(@JvmField val degrees: Int)
