/*
 * The rotation is always replaced, while mirroring changes only for 0 or more; for example,
 * setRotation(90, -1) keeps the old mirroring.
 */
package camera

/** A surface the camera draws into, with the rotation applied to its frames. */
class OutputSurface {
    @JvmField var rotation = 0
    @JvmField var mirroring = 0

    /** Sets the rotation; a negative mirroring keeps the current one. */
    fun setRotation(degrees: Int, mirroring: Int) {
        rotation = degrees
        if (mirroring >= 0) this.mirroring = mirroring
    }
}
