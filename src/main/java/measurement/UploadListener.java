/*
 * Holds only its upload controller; it keeps no state of its own.
 */
package measurement;

/** Listens to the upload controller's state. */
public final class UploadListener {
    public final UploadController controller;

    public UploadListener(UploadController controller) {
        this.controller = controller;
    }
}
