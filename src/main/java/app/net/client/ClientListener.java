package app.net.client;

public interface ClientListener
{
    /** Client starts connection */
    void onConnecting();
    /** Connection state changed */
    void onConnectionChanged(boolean connect);
    /** Client established connection */
    void onConnected();
    /** Client disconnected */
    void onDisconnected();
    /** An error occurred */
    void onError(Exception e);

}
