package rpc;

/** The caller's listener of one call. */
public interface CallListener {
    /** The call can take more messages without buffering. */
    void onReady();
}
