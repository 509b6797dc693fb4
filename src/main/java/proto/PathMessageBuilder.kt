/*
 * setPath returns the builder for chaining, and build wraps the current path.
 */
package proto

class PathMessageBuilder {
    private var path = ""

    fun setPath(value: String) = apply { path = value }

    fun build() = PathMessage(path)
}
