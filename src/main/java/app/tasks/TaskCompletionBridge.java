/*
 * Copies the outcome of asynchronous work into a single TaskCompletionSource. It does this as a
 * success listener, a failure listener, or a continuation that reads a finished task. Whichever
 * path fires completes the shared source.
 */
package app.tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

public final class TaskCompletionBridge implements OnSuccessListener, OnFailureListener, Continuation {
    public final TaskCompletionSource source;
    public TaskCompletionBridge(TaskCompletionSource source) {
        this.source = source;
    }
    @Override
    public void onFailure(Exception e) {
        this.source.setException(e);
    }

    @Override
    public void onSuccess(Object o) {
        // The success value is cast to Map, so a non-Map result throws ClassCastException here and
        // the source stays unset.
        this.source.setResult((Map) o);
    }
    @Override
    public Object then(Task task) {
        if (task.isSuccessful()) {
            source.setResult(task.getResult());
        } else {
            source.setException(task.getException());
        }
        // The continuation's own return value is unused; the outcome travels only through the
        // source.
        return null;
    }
}
