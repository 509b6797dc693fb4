/*
 * Holds only a reference to the upload controller it was built for.
 */
package measurement;

/** Starts the processing of an upload controller's queue. */
public final class UploadTrigger {
    public final UploadController controller;

    public UploadTrigger(UploadController controller) {
        this.controller = controller;
    }
}
