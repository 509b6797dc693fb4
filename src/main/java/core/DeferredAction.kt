/*
 * The first perform to set the flag under the lock runs the action; every later call returns
 * early.
 */
package core

/** An action held back until [perform] is called; it runs once. */
class DeferredAction(private val action: Runnable) {
    @Volatile
    @JvmField
    var performed = false

    fun perform() {
        synchronized(this) {
            if (performed) return
            performed = true
        }
        // Runs outside the lock, so later callers return without waiting for the action to finish.
        action.run()
    }
}
