/*
 * Collects written bytes in memory and keeps size equal to their count, so the count is known
 * without copying the array.
 */
package buffers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Bytes waiting to be written; size counts them. */
public final class Buffer {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    public long size;

    public void write(byte[] data) {
        bytes.write(data, 0, data.length);
        size += data.length;
    }

    /** Moves the first byteCount bytes to out. */
    void writeTo(OutputStream out, long byteCount) throws IOException {
        // Draining copies every byte, writes the first byteCount and keeps the rest in a new
        // stream. For example, with 10 bytes buffered, writeTo with 4 leaves 6 and size 6.
        // byteCount must not exceed size.
        byte[] all = bytes.toByteArray();
        out.write(all, 0, (int) byteCount);
        bytes = new ByteArrayOutputStream();
        bytes.write(all, (int) byteCount, all.length - (int) byteCount);
        size -= byteCount;
    }
}
