/*
 * Holds one lobby server's description decoded from a protobuf message: id, mode, host, TCP and
 * UDP ports, status, and free-slot, max-slot and queue counts. fromProto creates an instance with
 * defaults and fills it through readFrom. parseFrom only turns bytes into the message, so bytes go
 * through parseFrom before readFrom can use them. Sorting instances uses compareTo.
 */
package mobi.sr.lobby;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.LobbyProtos;

public class OnlineServerInfo implements MessageCodec<LobbyProtos.OnlineServer>, Comparable<OnlineServerInfo> {

    private int                         id;
    /**
     * This default stays when the message carries no mode, because readFrom assigns mode only if
     * one is present.
     */
    private OnlineServerMode            mode            = OnlineServerMode.STANDALONE;
    private String                      host            = "";
    private int                         tcpPort;
    private int                         udpPort;
    private LobbyProtos.ServerStatus    status          = LobbyProtos.ServerStatus.OUTDATED;
    private int                         freeSlots;
    private int                         maxSlots;
    private int                         queueSize;


    public static OnlineServerInfo fromProto(final LobbyProtos.OnlineServer info) {
        final OnlineServerInfo result = new OnlineServerInfo();
        result.readFrom(info);
        return result;
    }

    // More free slots first; on a tie, the shorter queue first.
    @Override
    public int compareTo(final OnlineServerInfo o) {
        // For 5 and 3 free slots, Integer.compare gives 1 and the negation makes it -1, so the
        // server with 5 sorts first.
        int bySlots = Integer.compare(this.freeSlots, o.freeSlots) * -1;
        return bySlots == 0 ? Integer.compare(this.queueSize, o.queueSize) : bySlots;
    }


    @Override
    public void readFrom(final LobbyProtos.OnlineServer proto) {
        this.id = proto.getId();

        if (proto.hasMode()) {
            // The numeric mode indexes the enum in declaration order, and a number outside that
            // range throws ArrayIndexOutOfBoundsException.
            this.mode = OnlineServerMode.values()[proto.getMode()];
        }

        this.host       = proto.hasHost()   ? proto.getHost() : "";
        this.tcpPort    = proto.getTcpPort();
        this.udpPort    = proto.getUdpPort();
        this.status     = proto.getStatus();
        this.freeSlots  = proto.getFreeSlots();
        this.maxSlots   = proto.getMaxSlots();
        this.queueSize  = proto.getQueueSize();
    }

    public String getHost() {
        return host;
    }

    public int getId() {
        return id;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getUdpPort() {
        return udpPort;
    }

    @Override
    public LobbyProtos.OnlineServer parseFrom(final byte[] bts) throws InvalidProtocolBufferException {
        return LobbyProtos.OnlineServer.parseFrom(bts);
    }

    @Override
    public String toString() {
        return "OnlineServerInfo{" +
                "id=" + id +
                ", mode=" + mode.toString() +
                ", host='" + host + '\'' +
                ", tcpPort=" + tcpPort +
                ", udpPort=" + udpPort +
                ", serverStatus=" + status +
                ", freeSlots=" + freeSlots +
                ", maxSlots=" + maxSlots +
                ", queueSize=" + queueSize +
                '}';
    }
}
