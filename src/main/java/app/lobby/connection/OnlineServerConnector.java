/*
 * Opens a TCP connection and a UDP connection to one online server with Netty, on a thread of its
 * own. connect starts a thread that builds two bootstraps on one event loop group: a socket
 * channel, which becomes the primary channel, and a datagram channel, which becomes the secondary
 * one. While the TCP channel is being initialized, the UDP channel is connected, so the datagram
 * channel is in place before the primary channel is stored. Both pipelines decode into the same
 * PacketDispatcher, and any datagram read marks the handshake done. The thread blocks until the
 * TCP channel closes, then shuts the group down and reports the disconnect through
 * ConnectionEvents.
 */
package app.lobby.connection;

import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.ChannelInitializer;

import net.ixvevel.DatagramPacketDecoder;
import net.ixvevel.PacketDecoder;
import net.ixvevel.PacketEncoder;
import net.ixvevel.PacketFactory;
import app.GameApp;
import app.util2.Logger;

import java.net.ConnectException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.sr.lobby.ConnectionEvent;
import mobi.sr.lobby.OnlineServerInfo;

public class OnlineServerConnector {

    private static final String TAG = OnlineServerConnector.class.getSimpleName();

    private PacketDispatcher dispatcher;

    private OnlineServerInfo serverInfo;

    /**
     * Group behind both channels; disconnect shuts it down and sets the field to null.
     */
    private EventLoopGroup client;

    private Channel primaryChannel;

    private Channel secondaryChannel;

    private boolean connecting;

    private boolean handshaken;

    /**
     * Volatile, because the connect thread writes it and other threads read it through
     * isConnected.
     */
    private volatile boolean connected;

    private int timeoutMillis;

    private ScheduledExecutorService scheduler;

    private PacketFactory session;

    public OnlineServerConnector() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.dispatcher = new PacketDispatcher();
    }

    private void connectAsync(OnlineServerInfo data) {
        // A new thread for each connect call, so the caller returns before any channel exists.
        Runnable r = () -> connectBlocking(data);
        new Thread(r).start();
    }

    /**
     * A ConnectException gets a one-line log, and other failures print a stack trace. Either way a
     * ConnectFailure is published, which OnlineServerManager handles by failing its waiting
     * callback.
     */
    private void onConnectFailure(Exception e) {
        if (e instanceof ConnectException) {
            Logger.error2(TAG, "Can't connect to " + serverInfo.getHost() + ":" + serverInfo.getUdpPort());
        } else {
            e.printStackTrace();
        }

        GameApp.getInstance().getEventBus().publishAsync(new ConnectFailure(serverInfo));
    }

    private void connectBlocking(OnlineServerInfo data) {
        // The group goes into the field so that disconnect can stop it. The local copy is the one
        // shut down in finally, because disconnect may already have set the field to null.
        final EventLoopGroup group = client = new io.netty.channel.nio.NioEventLoopGroup();
        final io.netty.bootstrap.Bootstrap bootstrap;

        try {
            bootstrap = new io.netty.bootstrap.Bootstrap();
            bootstrap.group(client);
            bootstrap.channel(io.netty.channel.socket.nio.NioDatagramChannel.class);

            bootstrap.option(io.netty.channel.ChannelOption.SO_RCVBUF, 512);
            bootstrap.option(io.netty.channel.ChannelOption.CONNECT_TIMEOUT_MILLIS, timeoutMillis);
            bootstrap.handler(new ChannelInitializer<io.netty.channel.socket.nio.NioDatagramChannel>() {
                @Override
                protected void initChannel(io.netty.channel.socket.nio.NioDatagramChannel channel) {
                    channel.pipeline().addLast("encoder", new PacketEncoder());
                    channel.pipeline().addLast("decoder", new DatagramPacketDecoder(
                            dispatcher,
                            session
                    ) {
                        @Override
                        public void channelRead(io.netty.channel.ChannelHandlerContext ctx, Object msg) throws Exception {
                            super.channelRead(ctx, msg);
                            // Set after the decoder has handled the datagram, so the first
                            // datagram of any kind counts as the handshake.
                            handshaken = true;
                        }
                    });
                }
            });
            final io.netty.bootstrap.Bootstrap clientBootstrap = new io.netty.bootstrap.Bootstrap();
            clientBootstrap.group(client);
            clientBootstrap.channel(NioSocketChannel.class);
            clientBootstrap.option(io.netty.channel.ChannelOption.TCP_NODELAY, true);
            clientBootstrap.option(io.netty.channel.ChannelOption.SO_RCVBUF, 2048);
            clientBootstrap.option(io.netty.channel.ChannelOption.CONNECT_TIMEOUT_MILLIS, timeoutMillis);

            clientBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel channel) {
                    try {
                        // Blocks inside the TCP channel's initializer until the UDP channel is
                        // connected. If the wait is interrupted, the secondary channel stays unset
                        // here and falls back to the TCP channel below.
                        ChannelFuture future = bootstrap.connect(data.getHost(), data.getUdpPort()).sync();
                        setSecondaryChannel(future.channel());
                        GameApp.getInstance().getEventBus().publishAsync(new ConnectionEvent(true, true));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    channel.pipeline().addLast("encoder", new PacketEncoder());
                    channel.pipeline().addLast("decoder", new PacketDecoder(dispatcher, session));
                }
            });


            // Throws if the TCP connect fails, which leads to onConnectFailure and then the
            // finally block.
            final ChannelFuture connection = clientBootstrap.connect(data.getHost(), data.getTcpPort()).sync();

            setPrimaryChannel(connection.channel());
            // Has no effect when a datagram channel is already stored; otherwise UDP sends go over
            // the TCP channel.
            setSecondaryChannel(connection.channel());

            Logger.trace(TAG, "A connection to the server was successfully established");

            notifyConnectionState(true);

            final Channel channel = connection.channel();
            // Holds this thread until the TCP channel closes, whether by disconnect or by the
            // server.
            channel.closeFuture().sync();
        } catch (Exception e) {
            onConnectFailure(e);
        } finally {
            // Runs after a close and after a failure alike; notifyConnectionState publishes only
            // if the state actually changes.
            group.shutdownGracefully();
            notifyConnectionState(false);
        }
    }

    /**
     * Only changes are published. A connect is reported after 300 ms, and only if the state is
     * still connected then. A disconnect goes out with no delay. Example: true and then false
     * within 100 ms means the first task sees false and publishes nothing, and the second
     * publishes false.
     */
    private void notifyConnectionState(boolean connected) {
        this.connecting = false;

        if (connected != this.connected) {
            this.connected = connected;
            long delay = connected ? 300 : 0;
            scheduler.schedule(() -> {
                if (this.connected == connected) {
                    GameApp.getInstance().getEventBus().publishAsync(new ConnectionEvent(connected));
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
    }

    private void setPrimaryChannel(Channel channel) {
        this.primaryChannel = channel;
    }

    public void connect(OnlineServerInfo data) {
        Logger.trace(TAG, "Connect to the online server...");
        this.connecting = true;
        this.serverInfo = data;
        connectAsync(data);
    }

    public void disconnect() {
        // Pending handlers are cleared first, so no callback runs for a reply that arrives during
        // shutdown.
        dispatcher.clearPending();

        if (client != null) {
            try {
                Logger.trace(TAG, "Shutdown current connection...");
                notifyConnectionState(false);
                // Waits for the group to stop, which closes the TCP channel and lets the connect
                // thread finish. If interrupted, the field keeps the group.
                client.shutdownGracefully().sync();
                client = null;
            } catch (InterruptedException e) {
            }
        }
    }

    public PacketDispatcher getDispatcher() {
        return dispatcher;
    }

    public Channel getPrimaryChannel() {
        return primaryChannel;
    }

    public Channel getSecondaryChannel() {
        return secondaryChannel;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isHandshaken() {
        return handshaken;
    }

    public void setSession(PacketFactory session) {
        this.session = session;
    }

    // a datagram channel, once set, is kept as the secondary channel
    public void setSecondaryChannel(Channel channel) {
        if (this.secondaryChannel instanceof io.netty.channel.socket.nio.NioDatagramChannel) {
            return;
        }
        this.secondaryChannel = channel;
    }

    /**
     * Event published when the connection to the online server fails.
     */
    public static class ConnectFailure {

        private OnlineServerInfo serverInfo;

        public ConnectFailure(final OnlineServerInfo serverInfo) {
            this.serverInfo = serverInfo;
        }

        public OnlineServerInfo getServerInfo() {
            return serverInfo;
        }
    }
}
