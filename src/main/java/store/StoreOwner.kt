/*
 * perform runs on the caller's thread and falls back to the constructor's operation when given
 * null.
 */
package store

/** Owns a store's operation; [perform] runs the one it is given, or its own when given none. */
class StoreOwner(private val operation: StoreOperation) {
    fun perform(other: StoreOperation?) {
        (other ?: operation).run()
    }
}
