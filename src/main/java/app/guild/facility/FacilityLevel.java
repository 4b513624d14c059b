/*
 * Decodes one facility level from a protobuf message: level, points, type, cost, an optional
 * building car, an optional name, and locked and hidden flags. fromProto returns null for a null
 * message and otherwise fills a fresh instance through readFrom.
 */
package app.guild.facility;

import app.codec.MessageCodec;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.game.network.proto.messages.GuildProtos;

import com.google.protobuf.InvalidProtocolBufferException;

public class FacilityLevel implements MessageCodec<GuildProtos.FacilityLevelProto> {

    private long level;

    private long points;

    private FacilityType type = FacilityType.NONE;

    private Car building;

    private Wallet cost = Wallet.empty();

    private String name = "";

    private boolean locked = false;

    private boolean hidden = false;

    private FacilityLevel() {
        this.name = "";
        this.locked = false;
    }

    public static FacilityLevel fromProto(GuildProtos.FacilityLevelProto proto) {
        if (proto == null) {
            return null;
        }

        FacilityLevel facilityLevel = new FacilityLevel();
        facilityLevel.readFrom(proto);

        return facilityLevel;
    }

    @Override
    public void readFrom(GuildProtos.FacilityLevelProto proto) {
        this.level = proto.getLevel();
        this.points = proto.getPoints();

        // Optional parts are read only when present, so on a fresh instance building stays null
        // and name stays empty.
        if (proto.hasBuilding()) {
            this.building = Car.fromNetworkState(proto.getBuilding());
        }

        // An unknown type code becomes FacilityType.NONE instead of null.
        this.type = FacilityType.fromCode(proto.getType());
        this.cost = Wallet.fromProto(proto.getCost());

        if (proto.hasName()) {
            this.name = proto.getName();
        }

        this.locked = proto.getLocked();
        this.hidden = proto.getHidden();
    }

    @Override
    public GuildProtos.FacilityLevelProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GuildProtos.FacilityLevelProto.parseFrom(bytes);
    }

}
