/*
 * Timing gear part with no fields of its own: its message holds only the shared base, so readFrom
 * and toItem just pass that through, and copy rebuilds a part at the same level from it.
 */
package car;

import app.messages.CatalogTables.TimingGearProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.TunablePart;

public class TimingGear extends TunablePart<TimingGear> implements MessageCodec<TimingGearProto> {

    public TimingGear(int level) {
        super(ItemType.IT_TIMING_GEAR, level);
    }

    @Override
    public TimingGear copy() {
        TimingGear copy = new TimingGear(getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(TimingGearProto proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
    }

    @Override
    public TimingGearProto parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return TimingGearProto.parseFrom(buffer);
    }

    public TimingGearProto toItem() {
        TimingGearProto.Builder proto = TimingGearProto.newBuilder();
        proto.setBase(super.toPartMessage());
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
        // Beyond the inherited reset, cacheId goes back to -1, so every load, and every copy,
        // starts with cacheId at -1.
        cacheId = -1;
    }
}
