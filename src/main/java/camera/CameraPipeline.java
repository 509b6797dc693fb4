/*
 * The controls write live settings into a concurrent map, and update publishes an immutable copy
 * to submitted. submitted is volatile, so a reader always sees one whole snapshot, and later
 * changes stay unseen until the next update.
 */
package camera;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/** Sends capture settings to the camera on its executor. */
public final class CameraPipeline {
    public final Executor executor;
    /** The settings as the controls set them. */
    public final Map<String, Object> settings = new ConcurrentHashMap<>();
    /** The settings the camera last received. */
    public volatile Map<String, Object> submitted = Map.of();

    public CameraPipeline(Executor executor) {
        this.executor = executor;
    }

    /** Submits the current settings to the camera. */
    public void update() {
        submitted = Map.copyOf(settings);
    }
}
