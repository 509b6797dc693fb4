/*
 * Schedules uploads for Uploader. A concurrent set of contexts gates repeat calls. Each schedule
 * stores the next call time through the EventStore, and the executor later frees the context and
 * calls upload with the same attempt.
 */
package scheduling;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import persistence.EventStore;

import transport.TransportContext;

/**
 * Schedules a context's next upload after a delay that doubles with each attempt, and records it as the
 * context's next request time. One upload is pending a context unless forced.
 */
public final class WorkScheduler {
    private final EventStore store;
    private final ScheduledExecutorService executor;
    private final Uploader uploader;
    private final Set<TransportContext> scheduled = ConcurrentHashMap.newKeySet();

    WorkScheduler(EventStore store, ScheduledExecutorService executor, Uploader uploader) {
        this.store = store;
        this.executor = executor;
        this.uploader = uploader;
    }

    public void schedule(TransportContext context, int attempt, boolean force) {
        if (!scheduled.add(context) && !force) {
            return;
        }
        // The delay doubles with each attempt, with the shift capped at 16: attempt 0 waits 1000
        // ms, attempt 3 waits 8000 ms, and attempt 16 or more waits 65536000 ms, so the shift
        // never overflows.
        long delayMs = 1000L << Math.min(attempt, 16);
        store.recordNextCallTime(context, System.currentTimeMillis() + delayMs);
        executor.schedule(() -> {
            // Freeing the context first lets upload, or anything it starts, schedule that context
            // again.
            scheduled.remove(context);
            uploader.upload(context, attempt);
        }, delayMs, TimeUnit.MILLISECONDS);
    }
}
