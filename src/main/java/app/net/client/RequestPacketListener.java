/*
 * One-shot handler keyed by method id and request number. The client sets both before registering
 * it, and the dispatcher removes it after the matching reply.
 */
package app.net.client;

import net.ixvevel.PacketHandler;

public abstract class RequestPacketListener implements PacketHandler
{
    private int requestId;
    private int type;

    /**
     * Until they are set, both values are 0, which would match a packet of method 0 numbered 0.
     */
    public RequestPacketListener()
    {
        this.requestId	= 0;
        this.type 		= 0;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getIndex()
    {
        return this.type;
    }

    @Override
    public int getLength()
    {
        return this.requestId;
    }

    @Override
    public boolean shouldRelease() {
        return true;
    }
}
