/*
 * Routes each decoded packet from the connector's channels to a queue of registered handlers. A
 * request listener receives only the packet that matches its request id, read through getLength,
 * and its method id, read through getIndex, and is then removed. An id listener receives every
 * packet with its method id and stays registered. Any other handler receives every packet.
 */
package app.lobby.connection;

import io.netty.channel.Channel;

import net.ixvevel.Packet;
import net.ixvevel.PacketProcessor;
import net.ixvevel.PacketHandler;
import app.net.client.IdPacketListener;
import app.net.client.RequestPacketListener;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class PacketDispatcher implements PacketProcessor {
    /**
     * LinkedBlockingQueue's iterator is weakly consistent, so handlers added or removed from other
     * threads do not break a dispatch in progress.
     */
    private final Queue<PacketHandler> pending = new LinkedBlockingQueue<>();

    @Override
    public void processBuffer(Packet packet, Channel channel) {
        dispatch(packet);
    }

    @Override
    public void writeData(Channel channel) {

    }

    /**
     * Removing and then adding keeps one entry per handler, judged by equals, and moves a re-added
     * handler to the end of the dispatch order.
     */
    public synchronized void addPending(PacketHandler listener) {
        pending.remove(listener);
        pending.add(listener);
    }

    public void clearPending() {
        pending.clear();
    }

    protected void dispatch(final Packet packet) {
        final Iterator<PacketHandler> it = pending.iterator();
        // Each handler holds a reference of its own, so one that releases the packet leaves it
        // whole for the next; the last release (after the loop, or a ThreadedHandler's on the
        // render thread) puts it back in the pool.

        while (it.hasNext()) {
            final PacketHandler handler = it.next();

            int methodId = packet.getMethodId();
            int requestId = packet.getSequenceNumber();

            if (handler instanceof RequestPacketListener) {
                // Example: a request sent with sequence 7 is answered only by a packet with
                // sequence 7 and the same method id; sequence 7 with any other method id passes it
                // by.
                if (handler.getLength() == requestId && handler.getIndex() == methodId) {
                    packet.getBody().retain();
                    handler.handle(packet);
                    // A request listener is one-shot, so it is removed as soon as its reply is
                    // delivered.
                    it.remove();
                }
            } else if (handler instanceof IdPacketListener) {
                if (handler.getIndex() == methodId) {
                    packet.getBody().retain();
                    handler.handle(packet);
                }
            } else {
                packet.getBody().retain();
                handler.handle(packet);
            }
        }
        packet.release();
    }

    public void removePendingById(int requestId) {
        final Iterator<PacketHandler> it = pending.iterator();

        while (it.hasNext()) {
            final PacketHandler handler = it.next();

            if (handler instanceof RequestPacketListener) {
                // Matches on request id alone; non-request handlers are never removed here.
                if (handler.getLength() == requestId) {
                    it.remove();
                }

            }
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void release() {

    }
}
