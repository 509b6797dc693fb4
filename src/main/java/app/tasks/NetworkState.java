/*
 * StateTracker starts in UNKNOWN and moves among these three values.
 */
package app.tasks;

/** Whether the backend is reachable, as far as the client knows. */
public enum NetworkState {
    UNKNOWN,
    ONLINE,
    OFFLINE
}
