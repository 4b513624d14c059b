/*
 * Request listener that passes its reply packet to a callback. Anything the callback throws is
 * printed and swallowed, including the NullPointerException from a null callback.
 */
package app.net.client;

import net.ixvevel.Packet;
import app.util.Callbacks;

/**
 * A packet handler implementation which executes
 * a given Callback.
 *
 */
public class CallbackPacketListener extends RequestPacketListener
{
    private Callbacks.Callback<Packet> callback;

    public CallbackPacketListener(Callbacks.Callback<Packet> callback)
    {
        this.callback = callback;
    }

    @Override
    public void execute(Packet pack)
    {
        try
        {
            this.callback.accept(pack);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }


}
