/*
 * Describes one upgrade step for a car part: ids, item type, level, Wallet cost and refund, and
 * parallel arrays of slot ids and slot levels. readFrom and toProto map these to and from the
 * protobuf message, carrying the item type by its constant name. Slot ids resolve to UpgradeSet
 * definitions through UpgradeSetCache. getUpgradeItem builds the matching item through
 * ItemFactory.
 */
package app.upgrades;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.chat.counter.Wallet;
import app.inventory.Item;
import app.inventory.ItemFactory;
import app.registry.UpgradeSetCache;
import app.messages.CarProtos;
import app.messages.ItemTypes.ItemType;

public class PartUpgrade implements MessageCodec<CarProtos.PartUpgradeProto> {
    private int id;
    private int carId;
    private ItemType partType;

    /**
     * Only carId is set here; toProto needs readFrom first, because it dereferences partType,
     * cost, refund and slotIds.
     */
    public PartUpgrade(int carId) {
        this.carId = carId;
    }

    public ItemType getPartType() {
        return partType;
    }

    private int upgradeLevel;
    private Wallet cost;
    private Wallet refund;
    /**
     * Parallel to slotIds: index i of each array describes the same slot.
     */
    private int[] slotIds;
    private int[] slotLevels;


    @Override
    public CarProtos.PartUpgradeProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarProtos.PartUpgradeProto.parseFrom(data);
    }

    public CarProtos.PartUpgradeProto toProto() {
        CarProtos.PartUpgradeProto.Builder builder = CarProtos.PartUpgradeProto.newBuilder();

        builder.setId(id);
        builder.setCarId(carId);
        builder.setLevel(upgradeLevel);
        builder.setPartType(partType.toString());
        builder.setCost(cost.toProto());
        builder.setRefund(refund.toProto());

        // The loop runs over slotIds and reads slotLevels at the same index, so it expects
        // slotLevels to be at least as long.
        for(int i=0;i<slotIds.length;i++){
            builder.addSlotIds(slotIds[i]);
            builder.addSlotLevels(slotLevels[i]);
        }

        return builder.build();
    }

    @Override
    public void readFrom(CarProtos.PartUpgradeProto from) {
        id = from.getId();
        carId = from.getCarId();
        upgradeLevel = from.getLevel();
        partType = ItemType.valueOf(from.getPartType());

        // The arrays are sized from separate counts, but the copy loop below uses the id count for
        // both; it expects the message to hold equal counts.
        slotIds = new int[from.getSlotIdsCount()];
        slotLevels = new int[from.getSlotLevelsCount()];

        cost = Wallet.fromProto(from.getCost());
        refund = Wallet.fromProto(from.getRefund());

        for(int i=0;i<from.getSlotIdsCount();i++){
            slotIds[i] = from.getSlotIds(i);
            slotLevels[i] = from.getSlotLevels(i);
        }
    }

    public Wallet getRefund() {
        return refund;
    }

    public Wallet getCost() {
        return cost;
    }

    /**
     * slot is an array position, not a slot id.
     */
    public int getSlotLevel(int slot) {
        return slotLevels[slot];
    }

    public int[] getSlotLevels(){return slotLevels;}

    /**
     * index is a position in slotIds; the id found there is looked up in UpgradeSetCache.
     */
    public UpgradeSet getSlot(int index) {
        return UpgradeSetCache.getItem(slotIds[index]);
    }

    public int[] getSlotIds() {
        return slotIds;
    }

    public int getId() {
        return id;
    }


    /**
     * T is not checked; ItemFactory.create receives only the part type and level.
     */
    public  <T extends Item<T>>  Item<T> getUpgradeItem(){
        return ItemFactory.create(partType,upgradeLevel);
    }

    public int getLevel() {
        return upgradeLevel;
    }
}
