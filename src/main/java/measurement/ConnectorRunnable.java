/*
 * A Runnable that calls connect on its ServiceConnector when its kind is 0, so connecting can be
 * queued like any other task.
 */
package measurement;

/** Connector work of a kind; kind 0 connects. */
public final class ConnectorRunnable implements Runnable {
    private final ServiceConnector connector;
    private final int kind;

    public ConnectorRunnable(ServiceConnector connector, int kind) {
        this.connector = connector;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            connector.connect();
        }
    }
}
