/*
 * Holds the client's network state and logs each real transition; setting the state it already has
 * writes and logs nothing.
 */
package app.runner;

import app.tasks.NetworkState;
import logging.Logger;

/** Tracks the network state; a timer started while UNKNOWN moves it to OFFLINE when it fires. */
public class StateTracker {
    public NetworkState state = NetworkState.UNKNOWN;
    /** The pending timer's handle, or null. */
    public Object timer;

    public void logStatus(String message) {
        // The message is passed as an argument to a %s format, so any percent signs in it print as
        // written.
        Logger.debug("StateTracker", "%s", message);
    }

    public void setState(NetworkState newState) {
        if (newState != state) {
            Logger.debug("StateTracker", "Network state %s -> %s", state, newState);
            state = newState;
        }
    }
}
