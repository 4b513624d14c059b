package standin.server;

import app.rpc.RpcCommand;
import game.shared.common.proto.messages.errors.ProtocolCodec;
import net.ixvevel.Packet;

import com.google.protobuf.MessageLite;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: one request as the client sent
 * it, and its reply: a packet of the same method id and sequence number, flags 0, or flags 1 and an
 * error (ProtocolCodec) when it failed.
 */
public class Request {

    private final Connection connection;
    private final Packet packet;
    private boolean answered;

    Request(Connection connection, Packet packet) {
        this.connection = connection;
        this.packet = packet;
    }

    public Connection getConnection() {
        return connection;
    }

    /** The request's body, read from its start. */
    public Packet getPacket() {
        return packet;
    }

    public int getMethodId() {
        return packet.getMethodId();
    }

    /** The command of the game server's ids, or null for an id it does not know. */
    public RpcCommand getCommand() {
        return RpcCommand.fromId(packet.getMethodId());
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean hasMore() {
        return packet.canReadInt();
    }

    /** A reply packet to fill and then send. */
    public Packet reply() {
        Packet reply = connection.getCodec().createWithMethodId(packet.getMethodId());
        reply.setSequenceNumber(packet.getSequenceNumber());
        return reply;
    }

    public void send(Packet reply) {
        answered = true;
        reply.send(connection.getChannel(), true);
    }

    /** Answers with an empty body. */
    public void ok() {
        send(reply());
    }

    public void ok(MessageLite message) {
        Packet reply = reply();
        reply.writeBytes(message.toByteArray());
        send(reply);
    }

    public void okInt(int value) {
        Packet reply = reply();
        reply.writeInt(value);
        send(reply);
    }

    public void okLong(long value) {
        Packet reply = reply();
        reply.writeLong(value);
        send(reply);
    }

    public void okString(String value) {
        Packet reply = reply();
        reply.writeString(value);
        send(reply);
    }

    public void fail(String errorKey, String... args) {
        Packet reply = reply();
        reply.setFlags(1);
        ProtocolCodec.Builder error = ProtocolCodec.newBuilder().setErrorKey(errorKey).setExpected(true);
        for (String arg : args) {
            error.addArgs(arg);
        }
        reply.writeBytes(error.build().toByteArray());
        send(reply);
    }
}
