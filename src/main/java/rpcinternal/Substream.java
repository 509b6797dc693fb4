/*
 * One attempt's state. previousAttempts is 0 for the first attempt. RetriableStream adds to
 * messages as it sends; on a retry, drain sets the attempt-count header and replays the history
 * into messages.
 */
package rpcinternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rpc.MetadataKey;

/** One attempt of a retriable stream: the headers and messages sent on it. */
public final class Substream {
    public final RetriableStream stream;
    public final int previousAttempts;
    public final Map<MetadataKey, String> headers = new HashMap<>();
    public final List<Object> messages = new ArrayList<>();

    public Substream(RetriableStream stream, int previousAttempts) {
        this.stream = stream;
        this.previousAttempts = previousAttempts;
    }
}
