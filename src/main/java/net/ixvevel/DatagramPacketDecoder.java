/*
 * Reassembles frames sent as UDP fragments, keyed first by sender address and then by packet id,
 * so equal ids from different peers never mix. Each fragment is added to its Datagram. Once the
 * Datagram is complete, its entry is dropped, the factory assembles the frame and the processor
 * receives it.
 */
package net.ixvevel;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the fragments Datagram.sendFragments writes: packet id, fragment total and fragment index,
 * then a slice of the frame. Fragments are collected per sender and packet id, and a complete frame is
 * decoded by the factory and handed to the processor.
 */
public class DatagramPacketDecoder extends SimpleChannelInboundHandler<DatagramPacket> {

    private final PacketProcessor processor;
    private final PacketFactory factory;
    /**
     * Holds only incomplete packets, and a sender's inner map is removed once it is empty.
     */
    private final Map<InetSocketAddress, Map<Integer, Datagram>> pendingBySender = new HashMap<>();

    public DatagramPacketDecoder(PacketProcessor processor, PacketFactory factory) {
        if (processor == null) throw new IllegalArgumentException("Decoder: processor was null");
        if (factory == null) throw new IllegalArgumentException("Decoder: factory was null");
        this.processor = processor;
        this.factory = factory;
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
        ByteBuf content = msg.content();
        // Twelve bytes cover the three int header fields; shorter datagrams are dropped.
        if (content.readableBytes() < 12) {
            return;
        }
        int packetId = content.readInt();
        int fragmentCount = content.readInt();
        // A total of zero or less can never complete, so it is dropped before any entry is
        // created.
        if (fragmentCount <= 0) {
            return;
        }
        Map<Integer, Datagram> fromSender = pendingBySender.computeIfAbsent(msg.sender(), s -> new HashMap<>());
        Datagram datagram = fromSender.get(packetId);
        if (datagram == null) {
            datagram = new Datagram(packetId, fragmentCount, msg.sender());
            fromSender.put(packetId, datagram);
        }
        // The buffer arrives positioned at the fragment index, since the two ints before it are
        // already read. Later fragments' totals are not compared with the first one's.
        datagram.addFragment(content);
        if (datagram.isComplete()) {
            fromSender.remove(packetId);
            if (fromSender.isEmpty()) {
                pendingBySender.remove(msg.sender());
            }
            try {
                Packet packet = datagram.assemble(factory);
                processor.processBuffer(packet, ctx.channel());
            } finally {
                // Runs even when assembly or processing throws, so the datagram is reset either
                // way.
                datagram.reset();
            }
        }
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        // Packets that never completed are reset when the handler leaves the pipeline.
        for (Map<Integer, Datagram> fromSender : pendingBySender.values()) {
            for (Datagram datagram : fromSender.values()) {
                datagram.reset();
            }
        }
        pendingBySender.clear();
    }
}
