/*
 * Makes one upload attempt per call. backend sends a context's events; when it returns false, a
 * LifecycleFragmentHelper is built with this uploader, the context and the attempt, and is then
 * executed. The uploader's WorkScheduler, created with the store and executor, calls upload back
 * when a scheduled attempt comes due.
 */
package scheduling;

import app.runner.LifecycleFragmentHelper;

import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Predicate;

import persistence.EventStore;

import transport.TransportContext;

/** Sends each transport context's events through the backend; a failed send is tried again later. */
public final class Uploader {
    public final WorkScheduler workScheduler;
    /** Sends a context's events; false when the send failed and is to be retried. */
    private final Predicate<TransportContext> backend;

    public Uploader(EventStore store, ScheduledExecutorService executor, Predicate<TransportContext> backend) {
        this.backend = backend;
        this.workScheduler = new WorkScheduler(store, executor, this);
    }

    public void upload(TransportContext context, int attempt) {
        if (!backend.test(context)) {
            new LifecycleFragmentHelper(this, context, attempt).execute();
        }
    }
}
