/*
 * Holds no state; building it only counts toward the controller's requiredCount.
 */
package measurement;

/** The upload controller's record keeping part. */
public final class RecordStore extends RuntimeComponent {
    public RecordStore(UploadController controller) {
        super(controller);
    }
}
