/*
 * Only the first close sets closed under the lock; the resource is then closed outside the lock,
 * so a slow close does not block other callers.
 */
package core

/** Closes its resource once, however often it is closed. */
class ClosingHandle(private val resource: AutoCloseable) {
    @Volatile
    @JvmField
    var closed = false

    fun close() {
        synchronized(this) {
            if (closed) return
            closed = true
        }
        resource.close()
    }
}
