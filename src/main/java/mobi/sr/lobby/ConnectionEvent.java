/*
 * Carries a connection state as a connected flag and a reconnecting flag, both fixed by the
 * constructors and read only through getters.
 */
package mobi.sr.lobby;

public class ConnectionEvent {

    private boolean connected;
    private boolean reconnecting;

    /**
     * Leaves reconnecting at its default, false.
     */
    public ConnectionEvent(boolean connected) {
        this.connected = connected;
    }

    public ConnectionEvent(boolean connected, boolean reconnecting) {
        this.connected = connected;
        this.reconnecting = reconnecting;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    @Override
    public String toString() {
        return "ConnectionEvent{" +
                "connected=" + connected +
                '}';
    }
}
