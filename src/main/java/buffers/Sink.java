/*
 * Drains a buffer's leading bytes into the stream and flushes after every write, so the data
 * leaves at once instead of waiting in the stream's own buffering.
 */
package buffers;

import java.io.IOException;
import java.io.OutputStream;

/** Writes buffers to a stream, such as a socket's. */
public final class Sink {
    private final OutputStream out;

    public Sink(OutputStream out) {
        this.out = out;
    }

    public void write(Buffer buffer, long byteCount) throws IOException {
        buffer.writeTo(out, byteCount);
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
