/*
 * Holds a local store and records the latest result handed in, together with its context, options
 * and sequence number.
 */
package app.tasks;

import android.content.Context;

import com.google.firebase.firestore.local.LocalStore;

import runner.IntegerValue;
import sources.SourceResult;

/** Owns the local store that CallableTask and StateRunnable work on. */
public class ResultHandler {
    public final LocalStore store;

    public ResultHandler(LocalStore store) {
        this.store = store;
    }

    /** The source's result and what came with it, once TaskRunnable kind 0 hands them on. */
    public Context context;
    public SourceResult result;
    public RequestOptions options;
    public IntegerValue sequenceNumber;

    /**
     * Synchronized, so two concurrent calls cannot interleave their four writes. Each call
     * overwrites all four fields, and nulls are stored as given.
     */
    public synchronized void handleResult(Context context, SourceResult result, RequestOptions options, IntegerValue sequenceNumber) {
        this.context = context;
        this.result = result;
        this.options = options;
        this.sequenceNumber = sequenceNumber;
    }
}
