/*
 * Tracks a camera's open state across threads through volatile fields and a copy-on-write listener
 * list. tryOpen chooses between opening the device and waiting, and force skips the availability
 * check.
 */
package camera;

import androidx.camera.core.impl.i_2;
import com.google.common.util.concurrent.SettableFuture;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A camera's open state machine over the host's device: it opens while the camera is available,
 * and waits in PENDING_OPEN otherwise.
 */
public final class CameraSession {
    public final i_2 device;
    public volatile CameraState state = CameraState.INITIALIZED;
    public volatile boolean available;
    /** Told each time the camera reports it has opened. */
    public final List<Runnable> openedListeners = new CopyOnWriteArrayList<>();
    /** Completes when the camera is released. */
    public final SettableFuture<Void> releaseFuture = SettableFuture.create();

    public CameraSession(i_2 device) {
        this.device = device;
    }

    /** Opens the device if the camera is available, or force is set; else waits in PENDING_OPEN. */
    public void tryOpen(boolean force) {
        // When available and force are both false, the device is not touched; tryOpen(true) opens
        // it even when it is unavailable.
        if (!available && !force) {
            state = CameraState.PENDING_OPEN;
            return;
        }
        device.open();
        // OPENED is set only after open returns, so if open throws, the state keeps its earlier
        // value.
        state = CameraState.OPENED;
    }

    /** Closes the device, then tries to open it again. */
    public void reopen(boolean force) {
        device.a();
        tryOpen(force);
    }

    public void onOpened() {
        // Copy-on-write iteration walks a snapshot, so a listener added during the loop is not run
        // this time.
        for (Runnable listener : openedListeners) listener.run();
    }
}
