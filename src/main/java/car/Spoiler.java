/*
 * Spoiler part carrying a model name, an owning car slot, lock and hidden flags and drag,
 * downforce and lift figures, saved through Item messages. Unlike the other parts its item type
 * comes from the caller, so copy passes getType() along with the level. The getters apply the tier
 * differently per stat, while toItem writes the raw fields.
 */
package car;

import app.game.logic.car.Car;
import app.messages.CatalogTables.Item;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;
import app.codec.MessageCodec;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;

public class Spoiler extends TunablePart<Spoiler> implements MessageCodec<Item> {

    private String model = null;
    /**
     * -1 means not bound to a car; any other value is compared with a car id in matchesOwner.
     */
    private int slot = -1;
    private boolean locked = false;
    private boolean hidden = false;
    private float drag = 0.0f;
    private float downforce = 0.0f;
    private float lift = 0.0f;

    public Spoiler(ItemType type, int level) {
        super(type, level);
    }

    @Override
    public Spoiler copy() {
        Spoiler copy = new Spoiler(getType(), getLevel());
        copy.readFrom(toItem());
        return copy;
    }

    @Override
    public void readFrom(Item proto) {
        clearSets();
        super.loadFromProto(proto.getBase());
        slot = proto.getSlot();
        model = proto.getModel().intern();
        locked = proto.getLocked();
        drag = proto.getDrag();
        hidden = proto.getHidden();
        downforce = proto.getDownforce();
        lift = proto.getLift();
    }

    public int getSlot() {
        return slot;
    }

    public float getLift() {
        // Lift gets the tier's cumulativeBonus and downforce the tier's reduceBy, while drag is
        // returned unscaled.
        return getTier().cumulativeBonus(lift);
    }

    public String getModel() {
        return model;
    }

    public float getDownforce() {
        return getTier().reduceBy(downforce);
    }

    public float getDrag() {
        return drag;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean matchesOwner(Car car, SlotType slot) {
        // Fits when unbound or bound to this car id, and is refused in the spoiler slot when the
        // car model bans spoilers (the catalog car's gearRemote flag).
        int slotId = getSlot();
        // The parameter slot shadows the field, so the slot check tests the target slot type while
        // the field is read through getSlot. Example: bound to car 42, fitted to car 42 in a
        // non-spoiler slot, gives true.
        return (slotId == -1 || slotId == car.getId()) && !(slot == SlotType.SPOILER_SLOT && car.getModel().isGearRemote());
    }

    public boolean isUniversal() {
        return getSlot() == -1;
    }

    @Override
    public Item parseFrom(byte[] buffer) throws InvalidProtocolBufferException {
        return Item.parseFrom(buffer);
    }

    public Item toItem() {
        Item.Builder proto = Item.newBuilder();
        proto.setBase(super.toPartMessage());
        proto.setSlot(slot);
        if (model != null) proto.setModel(model);
        proto.setLocked(locked);
        proto.setDrag(drag);
        proto.setHidden(hidden);
        proto.setDownforce(downforce);
        proto.setLift(lift);
        return proto.build();
    }

    @Override
    public void clearSets() {
        // Only model, slot and hidden are reset here; readFrom sets the remaining fields right
        // after, so nothing from an earlier load survives a load.
        super.clearSets();
        model = null;
        slot = -1;
        hidden = false;
    }
}
