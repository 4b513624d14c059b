package standin.server;

import app.net.client.Client;
import game.shared.common.commands.Command;
import net.ixvevel.Packet;
import net.ixvevel.PacketPool;
import net.ixvevel.PacketProcessor;

import io.netty.channel.Channel;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: one client's connection. It
 * answers connect (the handshake of app.net.client.Client: each side sends a seed masked with
 * 0x55555555, and both make their ciphers from the two seeds with the client's Client.setCiphers; a
 * connect without a seed, as LoginStage sends it, leaves the connection unencrypted), ignores the
 * client's ping answers and hands every other request to the server's handler.
 */
public class Connection implements PacketProcessor {

    private static final long SEED_MASK = 0x55555555;

    private final String serverName;
    private final RequestHandler handler;
    private final PacketPool codec = new PacketPool();
    private final Map<String, Object> attributes = new HashMap<>();
    private Channel channel;

    public Connection(String serverName, RequestHandler handler) {
        this.serverName = serverName;
        this.handler = handler;
    }

    public PacketPool getCodec() {
        return codec;
    }

    public Channel getChannel() {
        return channel;
    }

    public synchronized Object getAttribute(String key) {
        return attributes.get(key);
    }

    public synchronized void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public void processBuffer(Packet packet, Channel context) {
        channel = context;
        try {
            if (packet.getMethodId() == Command.ping.getId()) {
                return;
            }
            if (packet.getMethodId() == Command.connect.getId()) {
                connect(packet);
                return;
            }
            Request request = new Request(this, packet);
            try {
                handler.handle(request);
            } catch (RuntimeException e) {
                System.err.println("stand-in " + serverName + ": request " + packet.getMethodId() + " failed: " + e);
                e.printStackTrace();
                if (!request.isAnswered()) {
                    request.fail("UNKNOWN_ERROR");
                }
            }
        } finally {
            packet.release();
        }
    }

    private void connect(Packet packet) {
        Packet reply = codec.createWithMethodId(Command.connect.getId());
        reply.setSequenceNumber(packet.getSequenceNumber());
        reply.setCipher(null);
        if (!packet.getBody().isReadable(8)) {
            reply.send(channel, true);
            return;
        }
        long clientSeed = packet.readLong() ^ SEED_MASK;
        long serverSeed = new SecureRandom().nextLong() & Long.MAX_VALUE;
        reply.writeLong(serverSeed ^ SEED_MASK);
        reply.send(channel, true);
        Client.setCiphers(codec, clientSeed, serverSeed);
    }

    /** Sends a packet the server starts itself (an event), with sequence number 0. */
    public void push(Packet packet) {
        if (channel != null && channel.isActive()) {
            packet.send(channel, true);
        } else {
            packet.release();
        }
    }

    @Override
    public void writeData(Channel context) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void release() {
    }
}
