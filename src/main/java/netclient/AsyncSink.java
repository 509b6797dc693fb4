/*
 * Collects bytes from write in buffer, and becomeConnected supplies the sink and socket later.
 * close only posts a DispatchRunnable over this sink to the transport's executor and returns at
 * once.
 */
package netclient;

import app.runner.DispatchRunnable;

import buffers.Buffer;
import buffers.Sink;

import java.net.Socket;

/** Buffers a transport's writes; closing flushes them to the socket's sink on the transport's executor. */
public final class AsyncSink {
    public final ClientTransport transport;
    public final Buffer buffer = new Buffer();
    public Sink sink;
    public Socket socket;

    public AsyncSink(ClientTransport transport) {
        this.transport = transport;
    }

    public void becomeConnected(Sink sink, Socket socket) {
        this.sink = sink;
        this.socket = socket;
    }

    public void write(byte[] data) {
        buffer.write(data);
    }

    public void close() {
        transport.executor.execute(new DispatchRunnable(this, 16));
    }
}
