package app.net.client;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;

import game.shared.common.commands.Command;
import app.i18n.Localizer;
import net.ixvevel.LockedCipher;
import net.ixvevel.Packet;
import net.ixvevel.PacketDecoder;
import net.ixvevel.PacketEncoder;
import net.ixvevel.PacketFactory;
import net.ixvevel.PacketHandler;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * Client for packet based communication with a server.
 * </p>
 * <p>
 * Manages client listeners and packet handlers and answers ping packets.
 * </p>
 */
public class Client
{
    private io.netty.channel.Channel		channel		= null;
    private volatile boolean		   connected	= false;

    private String			host;

    private final int		port;

    private PacketDispatcher dispatcher;
    private List<ClientListener>	listeners;

    private int				 requestCounter;

    private int				 timeout;

    private PacketFactory					 codec;

    private Localizer			messages;

    public Client(String host, int port, PacketFactory codec, Localizer msgs)
    {
        this.host = host;
        this.port = port;
        this.dispatcher = new PacketDispatcher();
        this.dispatcher.setCodec(codec);
        this.listeners = new CopyOnWriteArrayList<>();
        this.requestCounter = 0;
        this.timeout = 10000;
        this.codec = codec;
        this.messages = msgs;
    }

    private void setChannel(io.netty.channel.Channel channel)
    {
        this.channel = channel;
    }

    private void setConnected(boolean connected)
    {
        if (this.connected == connected)
            return;

        this.connected = connected;

        notifyConnectionChanged(this.connected);
        if (this.connected)
            notifyConnected();
        else
            notifyDisconnected();
    }

    private io.netty.channel.Channel getChannel()
    {
        return this.channel;
    }

    private int nextRequestId()
    {
        this.requestCounter++;
        if (this.requestCounter <= 0)
            this.requestCounter = 1;

        return this.requestCounter;
    }

    private void notifyConnected()
    {
        this.requestCounter = 0;
        this.codec.setReceiveCipher(null);
        this.codec.setSendCipher(null);

        for (ClientListener listener : this.listeners)
            listener.onConnected();
    }

    private void notifyConnecting()
    {
        for (ClientListener listener : this.listeners)
            listener.onConnecting();
    }

    private void notifyDisconnected()
    {
        this.dispatcher.clearReceivers();
        this.codec.setReceiveCipher(null);
        this.codec.setSendCipher(null);

        for (ClientListener listener : this.listeners)
            listener.onDisconnected();
    }

    private void notifyError(Exception e)
    {
        for (ClientListener listener : this.listeners)
            listener.onError(e);
    }

    private void notifyConnectionChanged(boolean connect)
    {
        for (ClientListener listener : this.listeners)
            listener.onConnectionChanged(connect);
    }

    public synchronized void removeHandler(PacketHandler handler)
    {
        this.dispatcher.removeReceiver(handler);
    }

    public void removeListener(ClientListener listener)
    {
        this.listeners.remove(listener);
    }

    /**
     * Send packet to remote Host using current Channel.
     * Will <b>NOT</b> flush data to socket.
     * @return the request id (sequence number) of the packet, -1 if no connection.
     */
    public int send(Packet pack)
    {
        if (!isConnected()) return -1;
        if (pack == null)
            throw new IllegalArgumentException("pack is null");

        int rid = nextRequestId();
        pack.setSequenceNumber(rid);
        pack.send(getChannel(), false);
        return rid;
    }

    /**
     * Send packet to remote Host using current channel and registers a callback for answer packet.
     * <b>NOTE</b> Callback will be removed from registered receiver after receiving exactly one packet.
     * Will <b>NOT</b> flush data to socket.
     * @param pack
     * @param packListener The callback to register for this packet and its answer.
     * @return the request id (sequence number) of the packet, -1 if no connection.
     */
    public int sendWithCallback(Packet pack, RequestPacketListener packListener)
    {
        if (!isConnected()) return -1;
        if (pack == null)
            throw new IllegalArgumentException("pack is null");

        if ( packListener == null ) return send(pack);

        int rid = nextRequestId();
        pack.setSequenceNumber(rid);
        packListener.setRequestId( rid );
        packListener.setType( pack.getMethodId() );

        // if pack is a connect-packet, do special setup:
        if ( pack.getMethodId() == Command.connect.getId() )
        {
            // set no cipher to transmit connect command
            pack.setCipher(null);
            this.codec.setSendCipher(null);
            this.codec.setReceiveCipher(null);

            // generate 64bit long, XOR with 32bit value and transmit
            long seed = new SecureRandom().nextLong() & Long.MAX_VALUE;
            pack.writeLong( seed ^ 0x55555555 );

            // setup callback to wait for callback-token
            final long gseed = seed;
            RequestPacketListener cb = new RequestPacketListener()
            {
                @Override
                public void execute(Packet pack1) {

                    // read long
                    long svalue = pack1.readLong();

                    // unmask
                    svalue ^= 0x55555555;

                    setCiphers(codec, gseed, svalue);
                }

                // The caller's listener, registered next for the same reply, reads this packet
                // too and releases it.
                @Override
                public boolean shouldRelease() {
                    return false;
                }
            };
            cb.setType( pack.getMethodId() );
            cb.setRequestId( pack.getSequenceNumber() );
            this.dispatcher.addReceiver( cb );
        }

        this.dispatcher.addReceiver(packListener);
        pack.send(getChannel(), false);
        return rid;
    }

    /**
     * Sets the codec's ciphers to the key that a connect's two seeds make, the client's first; both
     * ends of a connection make theirs here.
     */
    public static void setCiphers(PacketFactory codec, long gseed, long svalue)
    {
        // make private key
        ByteBuffer b = ByteBuffer.allocate(16);
        b.putLong(gseed);
        b.putLong(svalue);
        byte[] keyval = b.array();

        // setup ciphers and set into provided PacketFactory
        try {

            byte[] algo = {65, 69, 83};
            byte[] transf = {20, 65, 69, 83, 47, 69, 67, 66, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103};
            String algorithm = new String(algo, "UTF8");
            String transform = new String(transf, "UTF8");
                // generate secret key from previously generated key
            SecretKeySpec key = new SecretKeySpec(keyval, algorithm);

                // setup encrypting cipher
            Cipher encrypter = Cipher.getInstance(transform);
            encrypter.init(Cipher.ENCRYPT_MODE, key);

                // setup decrypting cipher
            Cipher	decrypter = Cipher.getInstance(transform);
            decrypter.init(Cipher.DECRYPT_MODE, key);

                // initialize drain/source decryption cipher
            codec.setReceiveCipher(new LockedCipher(decrypter));

                // initialize drain/source encryption cipher
            codec.setSendCipher(new LockedCipher(encrypter));

        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Send packet to remote Host using current channel and registers a callback for answer packet.
     * <b>NOTE</b> Callback will be removed from registered receiver after receiving exactly one packet.
     * Will flush data to socket.
     * @param pack
     * @param packListener The callback to register for this packet and its answer.
     * @return The request id (sequence number), -1 if no connection.
     */
    public int sendRequest(Packet pack, RequestPacketListener packListener)
    {
        if (!isConnected()) return -1;
        if (pack == null)
            throw new IllegalArgumentException("pack is null");
        if (packListener == null)
            throw new IllegalArgumentException("packListener is null");

        int rid = nextRequestId();
        pack.setSequenceNumber(rid);
        packListener.setRequestId( rid );
        packListener.setType(pack.getMethodId());
        this.dispatcher.addReceiver(packListener);
        pack.send(getChannel(), true);
        return rid;
    }

    /**
     * Send Packet to Server and flush socket.
     * @param pack
     */
    public void sendFlush(Packet pack)
    {
        if (!isConnected()) return;
        if (pack == null)
            throw new IllegalArgumentException("pack is null");

        pack.setSequenceNumber(nextRequestId());
        pack.send(getChannel(), true);
    }

   /**
    * Set host.
    * @param host
    */
    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Adds the handler, removing an earlier registration of it first.
     * @param handler
     */
    public void addHandler(PacketHandler handler)
    {
        this.dispatcher.removeReceiver(handler);
        this.dispatcher.addReceiver(handler);
    }

    /**
     * Adds the listener, removing an earlier registration of it first.
     * @param listener
     */
    public void addListener(ClientListener listener)
    {
        this.listeners.remove(listener);
        this.listeners.add(listener);
    }

    /**
     * Adds new IdPacketListener, removing an earlier registration of it first.
     * @param listener
     */
    public void addIdListener(IdPacketListener listener)
    {
        this.dispatcher.addReceiver(listener);
    }

    /**
     * Reset Client to initial state.
     * Will remove all listeners and packet handler.
     */
    public void reset()
    {
        this.listeners.clear();
        this.dispatcher.clearReceivers();
    }

   /** Start connect process to set host. */
    public void connect() {
        this.connectTo(this.host);
    }

    /** Start connect process to given host. */
    public void connectTo(final String host)
    {
        if (isConnected())
            throw new IllegalStateException("Client already connected");

        Runnable r = new Runnable() {

            @Override
            public void run() {
                io.netty.channel.nio.NioEventLoopGroup workerGroup = new io.netty.channel.nio.NioEventLoopGroup();

                try
                {
                    /* Configure the client */
                    io.netty.bootstrap.Bootstrap clientBoot = new io.netty.bootstrap.Bootstrap();
                    clientBoot.group(workerGroup);
                    clientBoot.channel(io.netty.channel.socket.nio.NioSocketChannel.class);
                    clientBoot.option(ChannelOption.TCP_NODELAY, Boolean.TRUE);
                    clientBoot.option(ChannelOption.SO_RCVBUF, 2048);
                    clientBoot.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, timeout);
                    clientBoot.handler(new ChannelInitializer<io.netty.channel.socket.SocketChannel>()
                    {
                        @Override
                        protected void initChannel(io.netty.channel.socket.SocketChannel ch) throws Exception {
                            ch.pipeline().addLast("encoder" , new PacketEncoder());
                            ch.pipeline().addLast("decoder" , new PacketDecoder(dispatcher, codec));
                        }
                    });

                    /* try connecting */
                    notifyConnecting();
                    io.netty.channel.ChannelFuture connector = clientBoot.connect(host, port).sync();
                    setChannel(connector.channel());
                    setConnected(true);

                    /* Wait until the connection is closed. */
                    connector.channel().closeFuture().sync();

                }

                catch (Exception e)
                {
                    e.printStackTrace();

                    String errormsg = Client.this.messages.getString("L_ERROR_CONNECTION");
                    notifyError(new Exception(errormsg));
                }

                finally
                {
                    workerGroup.shutdownGracefully();
                    setConnected(false);
                }
            }
        };

        new Thread(r).start();
    }

    /**
     * Closes the current channel if connected.
     */
    public void disconnect()
    {
        if ( isConnected() )
            getChannel().close();
    }

    /**
     * Return codec factory.
     * @return
     */
    public PacketFactory getCodec() {
        return this.codec;
    }

    public boolean isConnected() {
        return this.connected;
    }

    /** Removes all request listeners waiting for the given request id. */
    public synchronized void removeHandlersById(int id)
    {
        this.dispatcher.removeReceiversById(id);
    }

}
