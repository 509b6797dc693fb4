/*
 * Wire form of a path as one string, made through PathMessageBuilder.
 */
package proto

/** The wire message of a resource path. */
class PathMessage(val path: String) {
    companion object {
        @JvmStatic fun newBuilder() = PathMessageBuilder()
    }
}
