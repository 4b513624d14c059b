/*
 * Suspension part with front and rear type names and a stiffness value, read from and written to
 * SuspensionProto in the same clear, load base, set fields order as the other parts, with copy
 * going through a message round trip.
 */
package car;

import app.messages.CatalogTables.SuspensionProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.TunablePart;

public class Suspension extends TunablePart<Suspension> implements MessageCodec<SuspensionProto> {

    private String frontType = null;
    private String rearType = null;
    private float stiffness = 0;

    public Suspension(int level) {
        super(ItemType.IT_SUSPENSION, level);
    }

    @Override
    public Suspension copy() {
        Suspension copy = new Suspension(getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(SuspensionProto proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        stiffness = proto.getStiffness();
        // Interned so equal type names share one instance; unset message strings come back empty,
        // not null.
        frontType = proto.getFrontType().intern();
        rearType = proto.getRearType().intern();
    }

    public String getFrontType() {
        return frontType;
    }

    @Override
    public float getMinLevel() {
        // Clamps the inherited minimum at zero: a base value of -2.5 becomes 0, while 1.5 passes
        // through.
        float level = super.getMinLevel();
        if (level < 0) level = 0;
        return level;
    }

    public float getStiffness() {
        return stiffness;
    }

    public String getRearType() {
        return rearType;
    }

    @Override
    public SuspensionProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return SuspensionProto.parseFrom(buffer);
    }

    public SuspensionProto toItem() {
        SuspensionProto.Builder proto = SuspensionProto.newBuilder();
        proto.setBase(super.toPartMessage());
        proto.setStiffness(stiffness);
        // Skips names still null on a part never loaded, since protobuf setters refuse null.
        if (frontType != null) proto.setFrontType(frontType);
        if (rearType != null) proto.setRearType(rearType);
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
    }
}
