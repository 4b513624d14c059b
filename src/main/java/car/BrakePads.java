/*
 * Brake pad part that adds a thickness value to the shared tunable-part state and moves both
 * through BrakePadsProto. readFrom clears the inherited sets, loads the base message, then takes
 * thickness; toItem writes the same fields back, and copy chains the two so the copy gets its data
 * from a fresh message.
 */
package car;

import app.messages.CatalogTables.BrakePadsProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.TunablePart;

public class BrakePads extends TunablePart<BrakePads> implements MessageCodec<BrakePadsProto> {

    private float thickness = 0;

    public BrakePads(int level) {
        super(ItemType.IT_BRAKE_PAD, level);
    }

    @Override
    public BrakePads copy() {
        BrakePads copy = new BrakePads(getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(BrakePadsProto proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        thickness = proto.getThickness();
    }

    public float getThickness() {
        // Only the returned value is scaled by the tier's increaseBy; the field keeps the raw
        // figure that toItem saves, so repeated copies do not compound the bonus.
        return getTier().increaseBy(thickness);
    }

    @Override
    public BrakePadsProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return BrakePadsProto.parseFrom(buffer);
    }

    public BrakePadsProto toItem() {
        BrakePadsProto.Builder proto = BrakePadsProto.newBuilder();
        proto.setBase(super.toPartMessage());
        proto.setThickness(thickness);
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
    }
}
