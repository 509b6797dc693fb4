/*
 * Keeps the named value in an AtomicLong, so threads can update it without a lock. The logger is
 * shared by the whole class.
 */
package rpcinternal;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/** A backoff shared by threads; each increase is logged. */
public final class AtomicBackoff {
    public static final Logger log = Logger.getLogger(AtomicBackoff.class.getName());
    public final String name;
    public final AtomicLong value;

    public AtomicBackoff(String name, long initialValue) {
        this.name = name;
        this.value = new AtomicLong(initialValue);
    }
}
