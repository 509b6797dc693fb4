// Stand-in for Play services' Task (play-services-tasks comes only as an AAR): a result that
// completes once and notifies its listeners on the executors they were added with.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    synchronized boolean complete(TResult result, Exception exception) {
        if (complete) {
            return false;
        }
        this.complete = true;
        this.result = result;
        this.exception = exception;
        for (Runnable notify : pending) {
            notify.run();
        }
        pending.clear();
        notifyAll();
        return true;
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized TResult getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // A failed task throws a plain RuntimeException here, where Play services throws its
            // RuntimeExecutionException.
            throw new RuntimeException(exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        Runnable notify = () -> executor.execute(() -> listener.onComplete(this));
        synchronized (this) {
            if (!complete) {
                pending.add(notify);
                return this;
            }
        }
        notify.run();
        return this;
    }

    synchronized void await() throws InterruptedException {
        while (!complete) {
            wait();
        }
    }
}
