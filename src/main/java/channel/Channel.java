/*
 * handler starts null and can be reassigned, so each registration replaces the one before it.
 */
package channel;

import app.runner.LifecycleFragmentHelper;

/** The channel whose calls the registered handler serves. */
public final class Channel {
    public LifecycleFragmentHelper handler;
}
