/*
 * Callbacks for connection events, received packets and errors.
 */
package app.net;

import net.ixvevel.Packet;

public interface NetListener
{
    public void onConnected();
    public void onPacket(Packet packet);
    public void onDisconnected();
    public void onError(Exception error);
}
