/*
 * Handler matched by method id alone. The dispatcher gives it every packet of that method,
 * whatever the sequence number, and keeps it registered afterwards.
 */
package app.net.client;

import net.protocol.IdentifiedType;
import net.ixvevel.PacketHandler;

public abstract class IdPacketListener implements PacketHandler
{
    private int type = 0;

    /**
     * Delegates to the int constructor with the type's id.
     */
    public IdPacketListener(IdentifiedType type)
    {
        this(type.getId());
    }

    @Override
    public int getIndex() {
        return type;
    }

    public IdPacketListener(int type)
    {
        this.type = type;
    }

    @Override
    public boolean shouldRelease() {
        return true;
    }

    @Override
    public int getLength()
    {
        return -1;
    }



}
