/*
 * Pushes one boolean flag into one of three targets, chosen by kind. Kind 0 writes it into the
 * store configuration. Kind 1 marks a camera session available or not and may retry its open.
 * Other kinds switch a camera control active or inactive. Activating runs any deferred pipeline
 * update; deactivating fails any pending request. The target must match the kind or the cast
 * throws.
 */
package app.tasks;

import camera.CameraPipeline;
import camera.CameraSession;
import camera.CameraState;
import camera.PipelineTask;
import control.CameraControl;
import exceptions.ControlInactiveException;
import futures.Completer;

public final class StateRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public StateRunnable(Object target, boolean enabled, int kind) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultHandler manager = (ResultHandler)target;
                // Kind 0 only stores the flag; nothing else reacts to it here.
                manager.store.config.enabled = this.enabled;
                return;
            case 1:
                CameraSession captureNode = (CameraSession) target;
                captureNode.available = this.enabled;
                // Only a session that became available while still waiting to open retries
                // opening; other states keep the flag without further action.
                if (captureNode.available && captureNode.state == CameraState.PENDING_OPEN) {
                    captureNode.tryOpen(false);
                }
                return;
            default:
                CameraControl cameraController = (CameraControl) target;
                boolean isActive = this.enabled;
                // Repeating the current value does nothing, so a deferred update or a pending
                // failure is handled once per real transition.
                if (cameraController.active != isActive) {
                    cameraController.active = isActive;
                    if (isActive) {
                        // An update deferred while inactive is posted once to the pipeline's
                        // executor, and the flag is cleared so it is not posted again.
                        if (cameraController.pendingUpdate) {
                            CameraPipeline pipeline = (CameraPipeline) cameraController.pipeline;
                            pipeline.executor.execute(new PipelineTask(pipeline, 0));
                            cameraController.pendingUpdate = false;
                        }
                    } else if (cameraController.pendingCompleter != null) {
                        ((Completer) cameraController.pendingCompleter).setException(new ControlInactiveException("The camera control has became inactive."));
                        // The waiting completer is failed first and then dropped, so a later
                        // deactivation cannot fail it twice.
                        cameraController.pendingCompleter = null;
                    }
                }
        }
    }
}
