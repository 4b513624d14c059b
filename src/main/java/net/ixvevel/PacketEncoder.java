/*
 * An outbound handler that rejects null arguments and passes each message on with an immediate
 * flush, forwarding the caller's promise so it reports the real write result.
 */
package net.ixvevel;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

public class PacketEncoder extends ChannelOutboundHandlerAdapter {

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
        if (ctx == null) throw new IllegalArgumentException("Encoder: write: argument ctx was null");
        if (msg == null) throw new IllegalArgumentException("Encoder: write: argument msg was null");
        ctx.writeAndFlush(msg, promise);
    }
}
