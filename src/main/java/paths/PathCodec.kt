package paths

/** Encodes resource paths for the wire. */
class PathCodec private constructor() {
    companion object {
        @JvmField val DEFAULT = PathCodec()
    }
}
