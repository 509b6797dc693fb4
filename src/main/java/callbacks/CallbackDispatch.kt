/*
 * Serves two roles: the interface method that is called decides the behavior, and target and arg
 * are cast to match, so a call with mismatched arguments throws ClassCastException.
 */
package callbacks

import app.tasks.Pipeline
import app.tasks.TaskRequest
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.local.GarbageCollector
import com.google.firebase.firestore.local.GarbageCollectionParams
import scheduling.WorkQueue
import java.util.function.Supplier

/**
 * Kind 10: an upload step's task completed; on its pipeline's queue, the request gets the result
 * (or the error). Kind 18: a garbage collection pass, as a transaction's supplier.
 */
class CallbackDispatch(private val kind: Int, private val target: Any?, private val arg: Any?) :
    OnCompleteListener<Any?>, Supplier<Any?> {

    /**
     * Checks that it runs on the pipeline queue's thread before writing. A failed task stores its
     * exception in place of a result, so the response holds either the result or a Throwable.
     */
    override fun onComplete(task: Task<Any?>) {
        ((target as Pipeline).queue as WorkQueue).verifyIsCurrentThread()
        (arg as TaskRequest).response = if (task.isSuccessful) task.result else task.exception
    }

    override fun get(): Any? = (target as GarbageCollector).collect(arg as GarbageCollectionParams)
}
