package car;

import app.game.core.GameUtils;
import app.game.logic.car.Car;
import app.messages.CatalogTables.Page;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;

/**
 * Tires with an integer compound, serialized through the Page message.
 */
public class Tires extends TunablePart<Tires> implements MessageCodec<Page>, RatioProvider {

    private int compound = 0;

    public Tires(int level) {
        super(ItemType.IT_TIRES, level);
    }

    @Override
    public Tires copy() {
        Tires copy = new Tires(getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(Page proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        // The compound is kept as the raw integer from the proto; the default is 0.
        compound = proto.getCompound();
    }

    public int getCompound() {
        return compound;
    }

    /**
     * The rim size the tyre fits (R15), which the size filters compare: the game database gives
     * parts no size of their own, so it is the size of the slot it goes in.
     */
    @Override
    public float getRatio() {
        return GameUtils.getSlotSize(SlotType.TIRES_SLOT);
    }

    @Override
    public Page parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return Page.parseFrom(buffer);
    }

    public Page toItem() {
        Page.Builder proto = Page.newBuilder();
        proto.setBase(super.toPartMessage());
        proto.setCompound(compound);
        return proto.build();
    }

    @Override
    public void clearSets() {
        super.clearSets();
    }

    @Override
    public boolean matchesOwner(Car car, SlotType slot) {
        return true;
    }
}
