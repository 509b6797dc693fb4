/*
 * Holds the scheduler's collaborators, a started flag visible across threads, and the holder of
 * the pending task.
 */
package engine

import holders.ValueHolder

/** Runs garbage collection passes on the async queue, each scheduling the next. */
class GarbageCollectionScheduler(
    @JvmField val garbageCollector: Any?,
    @JvmField val gcParams: Any?,
    @JvmField val asyncQueue: Any?,
) {
    @Volatile
    @JvmField
    var started = false

    @JvmField
    var gcTask: ValueHolder? = null
}
