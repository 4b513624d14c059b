/*
 * Holds one contribution record decoded from a protobuf message: readFrom copies the message's id,
 * label, level and last time into fields, and the getters expose all of them except the total.
 */
package app.guild;

import app.codec.MessageCodec;
import app.game.network.proto.messages.GuildProtos;

import com.google.protobuf.InvalidProtocolBufferException;

public class Contribution implements MessageCodec<GuildProtos.ContributionProto> {

    private long total = 0;

    private String label = null;

    private int level;

    private long lastTime = 0;

    @Override
    public GuildProtos.ContributionProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GuildProtos.ContributionProto.parseFrom(bytes);
    }

    @Override
    public void readFrom(GuildProtos.ContributionProto proto) {
        // total is filled from the message's id field, which is the same id ContributionList uses
        // as its map key.
        this.total = proto.getId();
        this.label = proto.getLabel();
        this.level = proto.getLevel();
        this.lastTime = proto.getLastTime();
    }

    public int getLevel() {
        return level;
    }

    public long getLastTime() {
        return lastTime;
    }

    public String getLabel() {
        return label;
    }

}
