/*
 * Describes a wheel disk by material and label, reports a ratio through RatioProvider, and
 * converts to and from a DiskMessage. readFrom clears, loads the base, then takes both strings
 * from the message, and copy runs a new part of the same level through buildProto and readFrom.
 * getRatio reads no field, so every disk returns the same value. matchesOwner accepts a disk by
 * slot alone.
 */
package car;

import app.codec.MessageCodec;
import app.game.core.GameUtils;
import app.game.logic.car.Car;
import game.car.parts.SlotType;
import game.car.parts.TunablePart;
import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

public class DiskPart extends TunablePart<DiskPart> implements MessageCodec<CatalogTables.DiskMessage>, RatioProvider {
    private String material;
    private String label;

    public DiskPart(int tier) {
        super(ItemType.IT_DISK, tier);
    }

    @Override
    public DiskPart copy() {
        DiskPart copy = new DiskPart(this.getLevel());

        copy.readFrom(buildProto());
        return copy;
    }

    @Override
    public void readFrom(CatalogTables.DiskMessage proto) {
        this.clearSets();

        super.loadFromProto(proto.getBase());

        this.material = proto.getMaterial();
        this.label = proto.getLabel();
    }

    public String getMaterial() {
        return this.material;
    }


    public String getLabel() {
        return this.label;
    }


    /**
     * The rim size the disk fits (R15), which the size filters compare: the game database gives
     * parts no size of their own, so it is the size of the slot it goes in.
     */
    @Override
    public float getRatio() {
        return GameUtils.getSlotSize(SlotType.DISK_SLOT);
    }

    @Override
    public CatalogTables.DiskMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CatalogTables.DiskMessage.parseFrom(bytes);
    }

    public CatalogTables.DiskMessage buildProto() {
        CatalogTables.DiskMessage.Builder builder = CatalogTables.DiskMessage.newBuilder();

        builder.setBase(super.toPartMessage());
        // material and label are null until readFrom runs, and protobuf setters reject null, so
        // each one is written only when set.
        if (this.material != null) {
            builder.setMaterial(this.material);
        }
        if (this.label != null) {
            builder.setLabel(this.label);
        }

        return builder.build();
    }

    @Override
    public boolean matchesOwner(Car car, SlotType slot) {
        // The car is not consulted. Any slot other than DISK_SLOT or FRONT_DISK_SLOT gives false.
        return slot.equals(SlotType.DISK_SLOT) || slot.equals(SlotType.FRONT_DISK_SLOT);
    }

    @Override
    public void clearSets() {
        // Adds nothing to the base reset, so material and label keep their values until readFrom
        // replaces them.
        super.clearSets();
    }
}
