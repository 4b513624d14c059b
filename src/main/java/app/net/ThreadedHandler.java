package app.net;

import com.badlogic.gdx.Gdx;

import net.ixvevel.Packet;
import app.net.client.RequestPacketListener;

/**
 * Hands every incoming packet over to {@link #onPacket(Packet)} on the render thread instead of the
 * network thread. Afterwards the packet is released unless it is pooled.
 */
public abstract class ThreadedHandler extends RequestPacketListener implements PacketHandler
{
    @Override
    public final void execute(final Packet packet)
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // The finally block releases the packet even if onPacket throws. Pooled packets
                // are never released here.
                try { onPacket(packet); }
                finally { if(!packet.isPooled()) packet.release(); }
            }
        });
    }

    @Override
    public boolean shouldRelease() { return false; }
}
