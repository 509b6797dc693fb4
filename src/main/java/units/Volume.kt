package units

/** A volume in its unit. */
data class Volume(val value: Double, val unit: VolumeUnit)
