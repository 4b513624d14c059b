/*
 * One lobby notification decoded from LobbyEventProto bytes. It carries an event type with user
 * and lobby ids and, when the proto includes them, user info, a race type, server info and a lobby
 * snapshot. fromProto parses the bytes and returns null on null or unparsable input, printing the
 * parse error first. Equality and hashing compare user info and server by their ids rather than as
 * whole objects, so two events for the same user on the same server match even if other details in
 * those objects differ.
 */
package app.lobby.event;

import app.codec.MessageCodec;
import app.player.UserInfo;
import game.race2.RaceType;
import app.messages.ServerProtos.LobbyEventProto;
import com.google.protobuf.InvalidProtocolBufferException;
import mobi.sr.lobby.OnlineServerInfo;

@SuppressWarnings("WeakerAccess")
public class LobbyEvent implements MessageCodec<LobbyEventProto> {

    private UserInfo info;
    private LobbyEventProto.EventType type;
    private OnlineLobby lobby;
    private OnlineServerInfo server;
    private long userId;
    private long lobbyId;
    private RaceType state;

    private LobbyEvent() {

    }

    public static LobbyEvent fromProto(byte[] input) {
        if (input == null) {
            return null;
        }
        LobbyEvent event = new LobbyEvent();
        try {
            event.readFrom(LobbyEventProto.parseFrom(input));
        } catch (InvalidProtocolBufferException parseException) {
            parseException.printStackTrace();
            return null;
        }
        return event;
    }

    /**
     * Null-safe id comparison: if both sides are null they count as the same, and if exactly one
     * side is null they count as different.
     */
    private boolean isSameServer(OnlineServerInfo serverInfo) {
        if (server == null && serverInfo == null) {
            return true;
        }
        if (server == null || serverInfo == null) {
            return false;
        }

        return server.getId() == serverInfo.getId();

    }

    /**
     * Applies the same null rule as isSameServer, but to user info ids.
     */
    private boolean isSameInfo(UserInfo info) {

        if (this.info == null && info == null) {
            return true;
        }
        if (this.info == null || info == null) {
            return false;
        }

        return this.info.getId() == info.getId();

    }

    /**
     * Clears type, server, info and state. readFrom calls this first so that optional fields
     * missing from a new proto read as null instead of keeping values from an earlier proto.
     */
    public void reset() {
        type = null;

        server = null;
        info = null;
        state = null;
    }

    @Override
    public void readFrom(LobbyEventProto proto) {
        if (proto == null) {
            throw new IllegalArgumentException("proto is null");
        }

        reset();

        type = proto.getType();
        // A missing userId becomes 0, so afterwards a missing id and an explicit 0 look the same.
        userId = proto.hasUserId() ? proto.getUserId() : 0L;
        lobbyId = proto.getLobbyId();

        if (proto.hasInfo()) {
            info = UserInfo.fromProto(proto.getInfo());
        }

        if (proto.hasState()) {
            // The state is converted by constant name, so the proto state enum and RaceType must
            // share names or valueOf throws IllegalArgumentException.
            state = RaceType.valueOf(proto.getState().name());
        }

        if (proto.hasServer()) {
            server = OnlineServerInfo.fromProto(proto.getServer());
        }

        if (proto.hasLobby()) {
            lobby = new OnlineLobby(proto.getLobby());
        }
    }


    public UserInfo getInfo() {
        return info;
    }

    public OnlineServerInfo getServer() {
        return server;
    }

    public LobbyEventProto.EventType getType() {
        return type;
    }

    public long getLobbyId() {
        return lobbyId;
    }

    public OnlineLobby getLobby() {
        return lobby;
    }

    public RaceType getState() {
        return state;
    }

    @Override
    public LobbyEventProto parseFrom(byte[] input) throws InvalidProtocolBufferException {
        return LobbyEventProto.parseFrom(input);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LobbyEvent that = (LobbyEvent) o;

        if (info == null && that.info != null) return false;
        if (server == null && that.server != null) return false;
        if (state == null && that.state != null) return false;

        if (userId != that.userId) return false;
        if (lobbyId != that.lobbyId) return false;
        if (type != that.type) return false;
        if (state != that.state) return false;
        if (!isSameInfo(that.info)) return false;
        if (!isSameServer(that.server)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, using ids for info and server, so events
        // that are equal also hash equally.
        int result = hashLong(userId);
        result = 31 * result + hashLong(lobbyId);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (info != null ? hashLong(info.getId()) : 0);
        result = 31 * result + (server != null ? hashLong(server.getId()) : 0);
        return result;
    }

    /**
     * Folds the 64-bit value into 32 bits by XORing its high half into its low half. For 2^32 + 5,
     * the shift gives 1, and 5 ^ 1 gives 4.
     */
    private static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("LobbyEvent{");
        sb.append(", type=").append(type);
        sb.append(", server=").append(server);
        sb.append(", userId=").append(userId);
        sb.append(", lobbyId=").append(" ").append(lobbyId);
        sb.append('}');
        return sb.toString();
    }

}
