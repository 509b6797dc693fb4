/*
 * response is volatile, so a value written on the queue's thread is seen by any thread that reads
 * it later.
 */
package app.tasks

/** A request for an upload step, and what the step answered (its result or error). */
class TaskRequest(@JvmField val payload: Any?) {
    @Volatile
    @JvmField
    var response: Any? = null
}
