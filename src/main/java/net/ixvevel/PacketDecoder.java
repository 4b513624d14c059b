package net.ixvevel;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Cuts the stream into the frames Packet.send writes: an int length, then that many bytes of
 * digest, method id, flags, sequence number and body. Each frame is decoded by the factory and
 * handed to the processor.
 */
public class PacketDecoder extends ChannelInboundHandlerAdapter {

    private final PacketProcessor processor;
    private final PacketFactory factory;
    private ByteBuf cumulation = Unpooled.buffer();

    public PacketDecoder(PacketProcessor processor, PacketFactory factory) {
        if (processor == null) throw new IllegalArgumentException("Decoder: processor was null");
        if (factory == null) throw new IllegalArgumentException("Decoder: factory was null");
        this.processor = processor;
        this.factory = factory;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        if (!(msg instanceof ByteBuf)) {
            ctx.fireChannelRead(msg);
            return;
        }
        ByteBuf in = (ByteBuf) msg;
        try {
            cumulation.writeBytes(in);
        } finally {
            in.release();
        }
        while (cumulation.readableBytes() >= 4) {
            int length = cumulation.getInt(cumulation.readerIndex());
            if (cumulation.readableBytes() < length + 4) {
                break;
            }
            cumulation.skipBytes(4);
            // decode releases the frame it is given
            Packet packet = factory.decode(cumulation.readBytes(length));
            processor.processBuffer(packet, ctx.channel());
        }
        cumulation.discardReadBytes();
    }

    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) {
        if (cumulation.refCnt() > 0) {
            cumulation.release();
        }
    }
}
