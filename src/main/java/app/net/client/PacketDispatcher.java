/*
 * Takes each decoded packet. A ping is answered at once with a flushed ping made by the codec;
 * every other packet goes past the receivers in queue order. Request listeners take the reply
 * whose method id and sequence number both match, and are then dropped. Id listeners take every
 * packet of their method. Other handlers take packets numbered 0 or carrying flags. setCodec must
 * run before the first ping arrives.
 */
package app.net.client;

import game.shared.common.commands.Command;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import net.ixvevel.PacketHandler;
import net.ixvevel.PacketProcessor;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *
 * Answers ping packets and passes all other packets
 * to the registered handlers.
 *
 */
public class PacketDispatcher implements PacketProcessor
{
    private PacketFactory codec;
    private Collection<PacketHandler> receivers;

    public PacketDispatcher()
    {
        // A LinkedBlockingQueue keeps insertion order, and its weakly consistent iterator lets
        // receivers be added or removed while a dispatch runs.
        this.receivers = new LinkedBlockingQueue<>();
    }

    private void dispatchToReceivers(Packet pack)
    {
        for (Iterator<PacketHandler> iter = this.receivers.iterator() ; iter.hasNext() ; )
        {
            PacketHandler receiver = iter.next();
            int type = pack.getMethodId();
            // Request listeners report their request id through getLength, so it is compared with
            // the sequence number.
            int length = pack.getSequenceNumber();

            if (receiver instanceof RequestPacketListener)
            {
                if (receiver.getLength() == length && receiver.getIndex() == type)
                {
                    receiver.handle(pack);
                    // Removal makes request listeners one-shot. For a connect, the key listener
                    // sits ahead of the caller's listener for the same reply, so both run in that
                    // order in one pass.
                    iter.remove();
                }
            }

            else if (receiver instanceof IdPacketListener)
            {
                // Not removed here, so an id listener keeps receiving until it is removed by the
                // client.
                if ( receiver.getIndex() == type )
                    receiver.handle(pack);
            }

            // The other handlers take the server's pushes (numbered 0: no request is) and errors,
            // which the screens show; a reply without error is its request listener's alone.
            else if (length == 0 || pack.hasFlags())
            {
                receiver.handle(pack);
            }
        }
    }

    @Override
    public void processBuffer(Packet pack, io.netty.channel.Channel ctx)
    {
        if (pack == null)
            throw new IllegalArgumentException("pack is null");

        // server ping request: answer with a new ping packet
        if ( pack.getMethodId() == Command.ping.getId() )
        {
            // The answer goes out through the channel that delivered the ping, and the ping itself
            // reaches no receiver.
            this.codec.createWithMethodId( Command.ping.getId() ).send(ctx,true);
        }
        else
        {
            // Propagates packet to all receivers able to receive it
            this.dispatchToReceivers(pack);
        }
    }

    @Override
    public void writeData(io.netty.channel.Channel ctx)
    {

    }

    @Override
    public boolean isReady()
    {
        return true;
    }

    @Override
    public void release()
    {
    }

    public void addReceiver(PacketHandler listener)
    {
        // Removing first keeps one entry per handler, and a re-added handler moves to the end of
        // the order.
        this.receivers.remove(listener);
        this.receivers.add(listener);
    }

    public void clearReceivers()
    {
        this.receivers.clear();
    }

    public void removeReceiversById(int id)
    {
        for (Iterator<PacketHandler> iter = this.receivers.iterator() ; iter.hasNext() ; )
        {
            PacketHandler receiver = iter.next();
            // Only request listeners with this request id are dropped.
            if (receiver instanceof RequestPacketListener && receiver.getLength() == id)
                iter.remove();
        }
    }

    public void removeReceiver(PacketHandler handler)
    {
        this.receivers.remove(handler);
    }

    public void setCodec(PacketFactory codec) {
        this.codec = codec;
    }


}
