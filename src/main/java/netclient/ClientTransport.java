/*
 * Runs stream starts under lock. newStream queues a start action, and startPendingStreams starts
 * queued ones in arrival order while the transport is not shut down and startedStreams is below
 * maxConcurrentStreams. The first shutdown reason wins and drops every queued start. start posts a
 * DispatchRunnable over this transport to the executor.
 */
package netclient;

import app.runner.DispatchRunnable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import rpc.Status;
import rpcinternal.ManagedClientTransport;

/** A client transport: new streams wait, in order, until it has started and has room for them. */
public final class ClientTransport implements ManagedClientTransport {
    public final Object lock = new Object();
    public final Executor executor;
    /** Reads the peer's frames once the transport starts. */
    public final Runnable pendingTask;
    /**
     * This is zero at construction, so no stream starts until it is raised.
     */
    public int maxConcurrentStreams;
    public int startedStreams;
    private final Deque<Runnable> pendingStreams = new ArrayDeque<>();
    public Status shutdownStatus;

    public ClientTransport(Executor executor, Runnable frameReader) {
        this.executor = executor;
        this.pendingTask = frameReader;
    }

    public void start() {
        executor.execute(new DispatchRunnable(this, 18));
    }

    /** Queues a stream, given by its start action, and starts it when there is room. */
    public void newStream(Runnable start) {
        synchronized (lock) {
            pendingStreams.add(start);
            startPendingStreams();
        }
    }

    /** Call under lock. */
    public void startPendingStreams() {
        // Example: with max 2, 1 started and three queued, one runs, started becomes 2, and two
        // wait. Each start action runs while lock is held.
        while (shutdownStatus == null && startedStreams < maxConcurrentStreams && !pendingStreams.isEmpty()) {
            startedStreams++;
            pendingStreams.poll().run();
        }
    }

    /** A failure on the connection shuts the transport down as UNAVAILABLE. */
    public void onException(Throwable failure) {
        shutdown(Status.UNAVAILABLE.withDescription(failure.toString()));
    }

    @Override
    public void shutdown(Status reason) {
        synchronized (lock) {
            // Later calls keep the first reason, and streams already started are left alone.
            if (shutdownStatus == null) {
                shutdownStatus = reason;
                pendingStreams.clear();
            }
        }
    }
}
