package billing;

/**
 * Receives billing connection results, including the loss of the service.
 */
public interface ConnectionCallback {
    void onConnected();
    void onDisconnected();
}
