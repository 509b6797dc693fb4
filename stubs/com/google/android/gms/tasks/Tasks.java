// Stand-in for Play services' Tasks: blocks a background thread until a Task completes.
package com.google.android.gms.tasks;

import android.os.Looper;
import java.util.concurrent.ExecutionException;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        task.await();
        // Cancelled tasks throw ExecutionException here, unlike Play services, which throws
        // CancellationException.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
