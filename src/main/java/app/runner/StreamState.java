/*
 * AbstractStream.isStarted treats every state except Initial as started.
 */
package app.runner;

/** A stream's life: Initial until it opens, Open, then Healthy once its health check passes. */
public enum StreamState {
    Initial,
    Open,
    Healthy
}
