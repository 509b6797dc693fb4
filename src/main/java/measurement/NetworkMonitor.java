/*
 * Holds only the kind it was given and, as an upload controller part, counts toward requiredCount.
 */
package measurement;

/** The upload controller's network part; kind 1 serves the upload controller. */
public final class NetworkMonitor extends RuntimeComponent {
    public final int kind;

    public NetworkMonitor(UploadController controller, int kind) {
        super(controller);
        this.kind = kind;
    }
}
