/*
 * Serializes tasks from any thread without a lock. Tasks go onto a concurrent queue, and whichever
 * thread wins the compare-and-set on drainingThread runs all of them, while other threads return
 * at once. throwIfNotInThisContext passes only on that thread while it drains.
 */
package rpcinternal;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A synchronization context: runs its tasks one at a time in the order given, and knows whether the
 * current thread is the one running them.
 */
public final class TaskQueue {
    private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();
    private final AtomicReference<Thread> drainingThread = new AtomicReference<>();

    /** Runs task now, or after the tasks before it when the queue is already being drained. */
    public void execute(Runnable task) {
        executeLater(task);
        drain();
    }

    /** Queues task for the next drain. */
    public void executeLater(Runnable task) {
        queue.add(task);
    }

    /** Runs the queued tasks in order, unless another call is draining: that call runs them. */
    public void drain() {
        do {
            // A task that calls execute on the draining thread also fails here, so the new task
            // runs after the current one instead of nested inside it.
            if (!drainingThread.compareAndSet(null, Thread.currentThread())) {
                return;
            }
            try {
                Runnable task;
                while ((task = queue.poll()) != null) {
                    task.run();
                }
            } finally {
                drainingThread.set(null);
            }
        } while (!queue.isEmpty());
    }

    public void throwIfNotInThisContext() {
        if (drainingThread.get() != Thread.currentThread()) {
            throw new IllegalStateException("Not called from the SynchronizationContext");
        }
    }
}
