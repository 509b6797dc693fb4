/*
 * A plain ArrayList, exposed as a Java field so callers reach it directly.
 */
package store

/** The listeners registered with a store. */
class ListenerRegistry {
    @JvmField
    val listeners = ArrayList<Any?>()
}
