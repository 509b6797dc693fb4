/*
 * Queues each command and then submits one DispatchRunnable pass to the underlying executor per
 * command. The queue and the active flag are public so that the pass can use them.
 */
package executors

import app.dispatch.DispatchRunnable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

/** Runs its tasks one at a time, in order, on [executor] (DispatchRunnable kind 5 is one pass). */
class SerialExecutor(@JvmField val executor: Executor) : Executor {
    @JvmField
    val tasks = ConcurrentLinkedQueue<Runnable>()

    @JvmField
    val active = AtomicBoolean()

    override fun execute(command: Runnable) {
        // The command is queued before the pass is dispatched, so a pass that starts immediately
        // still finds it.
        tasks.add(command)
        executor.execute(DispatchRunnable(this, 5))
    }
}
