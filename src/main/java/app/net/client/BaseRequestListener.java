/*
 * Packet handler base that asks for release and reports -1 for both index and length.
 */
package app.net.client;

import net.ixvevel.PacketHandler;

public abstract class BaseRequestListener implements PacketHandler
{
    @Override
    public boolean shouldRelease() {
        return true;
    }


    @Override
    public int getIndex()
    {
        return -1;
    }

    @Override
    public int getLength()
    {
        return -1;
    }
}
