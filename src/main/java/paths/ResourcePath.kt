/*
 * Keeps a resource path's segments in order and joins them with "/".
 */
package paths

/** A resource's path, a list of segments. */
class ResourcePath(private vararg val segments: String) {
    fun asString() = segments.joinToString("/")
}
