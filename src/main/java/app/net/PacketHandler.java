/*
 * Single callback that receives each incoming Packet.
 */
package app.net;

import net.ixvevel.Packet;

public interface PacketHandler
{
    public void onPacket(Packet packet);
}
