package camera

/** How an output is mounted: its rotation in degrees, and whether it is mirrored. */
class OutputConfig(@JvmField val rotationDegrees: Int, @JvmField val mirrored: Boolean)
