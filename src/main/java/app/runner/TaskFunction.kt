/*
 * A fun interface, so a Kotlin lambda can serve as the step; the returned Task may have any result
 * type.
 */
package app.runner

import app.tasks.TaskRequest
import com.google.android.gms.tasks.Task

/** An asynchronous step, handed in by the caller: a task for the request. */
fun interface TaskFunction {
    fun apply(request: TaskRequest): Task<*>
}
