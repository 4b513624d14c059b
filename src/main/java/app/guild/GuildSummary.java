/*
 * Holds a guild's summary decoded from a protobuf message: id, creation time, score wallet and
 * optional leader. fromProto and fromBytes return null for null input or unparseable bytes.
 * Otherwise they build an instance and fill it through readFrom.
 */
package app.guild;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.player.UserInfo;
import app.game.network.proto.messages.GuildProtos;

import com.google.protobuf.InvalidProtocolBufferException;

public class GuildSummary implements MessageCodec<GuildProtos.GuildSummaryProto> {

    private long guildId;

    private long createdAt;

    private Wallet score;

    private UserInfo leader;

    private GuildSummary() {

    }

    public static GuildSummary fromProto(GuildProtos.GuildSummaryProto proto) {
        if (proto == null) {
            return null;
        }

        GuildSummary summary = new GuildSummary();

        summary.readFrom(proto);

        return summary;
    }

    public static GuildSummary fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }

        GuildProtos.GuildSummaryProto proto;
        try {
            proto = GuildProtos.GuildSummaryProto.parseFrom(bytes);
        } catch (InvalidProtocolBufferException exception) {
            return null;
        }

        return fromProto(proto);
    }

    @Override
    public void readFrom(GuildProtos.GuildSummaryProto proto) {
        this.reset();

        this.guildId = proto.getGuildId();

        this.createdAt = proto.getCreatedAt();

        // score is rebuilt from the message on every read, while leader is set only when the
        // message carries one.
        this.score = Wallet.fromProto(proto.getScore());

        if (proto.hasLeader()) {
            this.leader = UserInfo.fromProto(proto.getLeader());
        }
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public UserInfo getLeader() {
        return leader;
    }

    public Wallet getScore() {
        return score;
    }

    public long getGuildId() {
        return guildId;
    }

    @Override
    public GuildProtos.GuildSummaryProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GuildProtos.GuildSummaryProto.parseFrom(bytes);
    }

    /**
     * Does nothing, so readFrom leaves leader as it was when the message has no leader.
     */
    public void reset() {

    }

    public void setLeader(UserInfo leader) {
        // Stores a new UserInfo rebuilt from the given one's message form rather than the passed
        // object itself. Passing null clears the leader.
        if (leader != null) {
            this.leader = UserInfo.fromProto(leader.toProto());
        } else {
            this.leader = null;
        }
    }
}
