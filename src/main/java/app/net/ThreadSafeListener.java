package app.net;

import com.badlogic.gdx.Gdx;

import app.threading.ValueRunnable;
import net.ixvevel.Packet;
import app.net.client.BaseRequestListener;
import app.net.client.ClientListener;

/**
 * This is a thread-safe version of the NetListener interface.
 */
public class ThreadSafeListener extends BaseRequestListener implements ClientListener
{
    /**
     * Must be non-null; every callback is forwarded to this listener on the render thread.
     */
    private final NetListener listener;

    public ThreadSafeListener(final NetListener listener)
    {
        if(listener == null)
            throw new IllegalArgumentException("listner cannot be null");

        this.listener = listener;
    }

    @Override
    public void onError(final Exception error)
    {
        // The error is captured in the ValueRunnable, so the listener receives the same exception
        // on the render thread.
        Gdx.app.postRunnable(new ValueRunnable<Exception>(error)
        {
            @Override
            public void run()
            {
                listener.onError(value);
            }
        });
    }

    @Override
    public void execute(final Packet packet)
    {
        // Only non-pooled packets reach the listener. Pooled packets are dropped here. The packet
        // is not released here: a request listener handed the same packet reads it too (before or
        // after this one) and releases it.
        if(!packet.isPooled())
        {
            Gdx.app.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    listener.onPacket(packet);
                }
            });
        }
    }

    /**
     * Connecting and connection-changed events are not forwarded to the listener.
     */
    @Override
    public void onConnecting()
    {
    }

    @Override
    public void onConnected()
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onConnected();
            }
        });
    }

    @Override
    public void onDisconnected()
    {
        Gdx.app.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onDisconnected();
            }
        });
    }

    @Override
    public void onConnectionChanged(boolean connected)
    {
    }

    @Override
    public boolean shouldRelease()
    {
        return false;
    }
}
