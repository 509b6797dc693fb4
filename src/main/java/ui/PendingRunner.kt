/*
 * Volatile, so a runnable stored by one thread is visible to another thread that reads the field.
 */
package ui

/** Holds a runnable waiting to run once. */
class PendingRunner {
    @Volatile
    @JvmField
    var pendingRunnable: Runnable? = null
}
