package standin.server;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import net.ixvevel.PacketDecoder;
import net.ixvevel.PacketEncoder;

import java.net.InetSocketAddress;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: a TCP server that speaks the
 * client's frame format (net/ixvevel) and hands each request to a RequestHandler, one Connection per
 * client.
 */
public class FrameServer {

    private final String name;
    private final String host;
    private final int port;
    private final RequestHandler handler;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workerGroup;
    private Channel channel;

    public FrameServer(String name, String host, int port, RequestHandler handler) {
        this.name = name;
        this.host = host;
        this.port = port;
        this.handler = handler;
    }

    public synchronized void start() throws InterruptedException {
        bossGroup = new NioEventLoopGroup(1);
        workerGroup = new NioEventLoopGroup(2);
        ServerBootstrap boot = new ServerBootstrap();
        boot.group(bossGroup, workerGroup);
        boot.channel(NioServerSocketChannel.class);
        boot.childOption(ChannelOption.TCP_NODELAY, Boolean.TRUE);
        boot.childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                Connection connection = new Connection(name, handler);
                ch.pipeline().addLast("encoder", new PacketEncoder());
                ch.pipeline().addLast("decoder", new PacketDecoder(connection, connection.getCodec()));
                ch.closeFuture().addListener(future -> handler.disconnected(connection));
            }
        });
        channel = boot.bind(host, port).sync().channel();
        System.out.println("stand-in " + name + " server listening on " + host + ":" + getPort());
    }

    /** The port bound, which differs from the one asked for when that was 0. */
    public int getPort() {
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    public synchronized void stop() {
        if (channel != null) {
            channel.close().syncUninterruptibly();
            channel = null;
        }
        if (workerGroup != null) {
            workerGroup.shutdownGracefully();
            bossGroup.shutdownGracefully();
            workerGroup = null;
            bossGroup = null;
        }
    }

    public void awaitClose() throws InterruptedException {
        Channel ch = channel;
        if (ch != null) {
            ch.closeFuture().sync();
        }
    }
}
