package app.lobby.connection;

import d.a.c.d1.j_2;
import d.a.c.d1.l.d_2;
import d.a.c.e_2;
import d.a.c.i_2;
import d.a.c.o0;
import d.a.c.q;

import net.ixvevel.DatagramPacketDecoder;
import net.ixvevel.PacketDecoder;
import net.ixvevel.PacketEncoder;
import net.ixvevel.PacketFactory;
import app.GameApp;
import app.util2.Logger2;

import java.net.ConnectException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.sr.lobby.ConnectionEvent;
import mobi.sr.lobby.OnlineServerInfo;

/**
 * Opens a connection to the server's TCP port and, from inside that channel's setup, a second
 * channel to its UDP port. Both feed the same dispatcher.
 */
public class OnlineServerConnector {

    private static final String TAG = OnlineServerConnector.class.getSimpleName();

    private PacketDispatcher dispatcher;

    private OnlineServerInfo serverInfo;

    private o0 client;

    private e_2 primaryChannel;

    private e_2 secondaryChannel;

    private boolean connecting;

    private boolean handshaken;

    private boolean connected;

    private int timeoutMillis;

    private ScheduledExecutorService scheduler;

    private PacketFactory session;

    public OnlineServerConnector() {
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        this.dispatcher = new PacketDispatcher();
    }

    private void connectAsync(OnlineServerInfo data) {
        Runnable r = () -> connectBlocking(data);
        // A new thread per connect, because connectBlocking does not return until the connection
        // ends.
        new Thread(r).start();
    }

    private void onConnectFailure(Exception e) {
        if (e instanceof ConnectException) {
            Logger2.error2(TAG, "Can't connect to " + serverInfo.getHost() + ":" + serverInfo.getUdpPort());
        } else {
            e.printStackTrace();
        }

        // Published asynchronously. OnlineServerManager reacts only while a connect is pending.
        GameApp.getInstance().getEventBus().publishAsync(new ConnectFailure(serverInfo));
    }

    private void connectBlocking(OnlineServerInfo data) {
        client = new d.a.c.c1.e_2();
        final d.a.a.c_2 bootstrap;

        try {
            bootstrap = new d.a.a.c_2();
            bootstrap.q(client);
            bootstrap.g(d.a.c.d1.l.a.class);

            bootstrap.y(d.a.c.s.w, 512);
            bootstrap.y(d.a.c.s.v, timeoutMillis);
            bootstrap.s(new q<d.a.c.d1.l.a>() {
                @Override
                protected void c(d.a.c.d1.l.a channel) {
                    channel.Y().J0("encoder", new PacketEncoder());
                    channel.Y().J0("decoder", new DatagramPacketDecoder(
                            dispatcher,
                            session
                    ) {
                        @Override
                        public void M(d.a.c.m ctx, Object msg) throws Exception {
                            super.M(ctx, msg);
                            // The first message handed to the datagram decoder marks the
                            // handshake, which stops the init resends.
                            handshaken = true;
                        }
                    });
                }
            });
            final d.a.a.c_2 clientBootstrap = new d.a.a.c_2();
            clientBootstrap.q(client);
            clientBootstrap.g(d_2.class);
            clientBootstrap.y(d.a.c.s.F, true);
            clientBootstrap.y(d.a.c.s.w, 2048);
            clientBootstrap.y(d.a.c.s.v, timeoutMillis);

            clientBootstrap.s(new q<j_2>() {
                @Override
                protected void c(j_2 channel) {
                    try {
                        // Blocks inside the primary channel's setup until the UDP channel is
                        // bound. Only then does the two-argument ConnectionEvent go out.
                        i_2 future = bootstrap.L(data.getHost(), data.getUdpPort()).d();
                        setSecondaryChannel(future.c());
                        GameApp.getInstance().getEventBus().publishAsync(new ConnectionEvent(true, true));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    channel.Y().J0("encoder", new PacketEncoder());
                    channel.Y().J0("decoder", new PacketDecoder(dispatcher, session));
                }
            });


            final i_2 connection = clientBootstrap.L(data.getHost(), data.getTcpPort()).d();

            // Both start as the primary channel. setSecondaryChannel keeps an already bound
            // datagram channel, so UDP sends fall back to the primary only when none exists.
            setPrimaryChannel(connection.c());
            setSecondaryChannel(connection.c());

            Logger2.trace(TAG, "A connection to the server was successfully established");

            notifyConnectionState(true);

            final e_2 channel = connection.c();
            channel.P1().d();
        } catch (Exception e) {
            onConnectFailure(e);
        } finally {
            // Runs after success and failure alike, so the thread always ends by shutting the
            // client down and publishing a disconnected state.
            client.F0();
            notifyConnectionState(false);
        }
    }

    private void notifyConnectionState(boolean connected) {
        this.connecting = false;

        // Publishes only on a change. A connect is announced 300 ms later, a disconnect
        // immediately.
        if (connected != this.connected) {
            long delay = connected ? 300 : 0;
            scheduler.schedule(() -> GameApp.getInstance().getEventBus().publishAsync(new ConnectionEvent(connected)), delay, TimeUnit.MILLISECONDS);
        }

        this.connected = connected;
    }

    private void setPrimaryChannel(e_2 channel) {
        this.primaryChannel = channel;
    }

    public void connect(OnlineServerInfo data) {
        Logger2.trace(TAG, "Connect to the online server...");
        this.connecting = true;
        this.serverInfo = data;
        connectAsync(data);
    }

    public void disconnect() {
        // Pending handlers are cleared first, so no response callbacks run during shutdown. If the
        // wait is interrupted, client stays set.
        dispatcher.clearPending();

        if (client != null) {
            try {
                Logger2.trace(TAG, "Shutdown current connection...");
                notifyConnectionState(false);
                client.F0().d();
                client = null;
            } catch (InterruptedException e) {
            }
        }
    }

    public PacketDispatcher getDispatcher() {
        return dispatcher;
    }

    public e_2 getPrimaryChannel() {
        return primaryChannel;
    }

    public e_2 getSecondaryChannel() {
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
    public void setSecondaryChannel(e_2 channel) {
        if (this.secondaryChannel instanceof d.a.c.d1.l.a) {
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
