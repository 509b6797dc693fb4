/*
 * The flag is volatile, so a write on the posting thread is seen at once by the thread that runs
 * the task.
 */
package app.dispatch

/** Owns a task that is posted once; [pending] stays true until that task has run. */
class PendingTaskOwner {
    @Volatile
    @JvmField
    var pending = false
}
