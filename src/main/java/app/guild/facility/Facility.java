/*
 * Describes one guild facility decoded from a protobuf message: level, type, cost, the level in
 * progress, a ready flag and a queue of further levels. Instances come from fromProto, which
 * returns null for a null message, or from the public constructor, which starts with an empty cost
 * and no queued levels.
 */
package app.guild.facility;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.game.network.proto.messages.GuildProtos;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Facility implements MessageCodec<GuildProtos.FacilityProto> {

    private long level;

    private FacilityType type;

    private Wallet cost;

    private FacilityLevel current = null;

    private boolean ready = false;

    private ConcurrentLinkedQueue<FacilityLevel> queue = new ConcurrentLinkedQueue<>();

    @Override
    public GuildProtos.FacilityProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GuildProtos.FacilityProto.parseFrom(bytes);
    }

    @Override
    public void readFrom(GuildProtos.FacilityProto proto) {
        this.level = proto.getLevel();
        this.type = FacilityType.fromCode(proto.getType());
        this.cost = Wallet.fromProto(proto.getCost());

        if (proto.hasCurrent()) {
            this.current = FacilityLevel.fromProto(proto.getCurrent());
        }

        this.ready = proto.getReady();

        // Queued levels are appended in message order to whatever the queue already holds. current
        // keeps its earlier value when the message lacks one.
        for (GuildProtos.FacilityLevelProto levelProto : proto.getQueueList()) {
            this.queue.offer(FacilityLevel.fromProto(levelProto));
        }
    }

    public static Facility fromProto(GuildProtos.FacilityProto proto) {
        if (proto == null) {
            return null;
        }

        Facility facility = new Facility();
        facility.readFrom(proto);

        return facility;
    }

    private Facility() {

    }

    public Facility(long level, FacilityType type) {
        this();
        this.level = level;
        this.type = type;
        this.cost = Wallet.empty();
    }

}
