/*
 * Holds a control's mutable flags and waiting completer, with no locking of its own, next to the
 * pipeline that receives its settings.
 */
package control;

import camera.CameraPipeline;
import futures.Completer;

/**
 * A camera control: an update made while inactive waits in pendingUpdate until activation, and a
 * caller waiting on an update holds pendingCompleter.
 */
public final class CameraControl {
    public final CameraPipeline pipeline;
    public boolean active;
    public boolean pendingUpdate;
    public Completer<Void> pendingCompleter;

    public CameraControl(CameraPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
