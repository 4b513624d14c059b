/*
 * A car set definition holding a version, a list of slot positions with their item types, and a
 * list of per-level stats, loaded from and written back to CarSetProto. readFrom appends to the
 * lists already held rather than replacing them. toProto writes the lists back in the same order.
 * statsForLevel picks the stats entry for a given car level from the stats list.
 */
package app.items.carset;

import app.codec.MessageCodec;
import app.messages.CarProtos2.CarSetProto;
import app.messages.CarProtos2.CarStatsProto;
import app.messages.CarProtos2.SlotProto;
import app.messages.ItemTypes.ItemType;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class CarSet implements MessageCodec<CarSetProto> {

    /**
     * Stays -1 until readFrom or setVersion supplies a version.
     */
    private int version = -1;
    private List<CarStats> stats = new ArrayList<>();
    private List<Slot> slots = new ArrayList<Slot>();

    @Override
    public void readFrom(CarSetProto proto) {
        this.version = proto.getVersion();

        for (int i = 0; i < proto.getSlotsCount(); i++) {
            SlotProto slotProto = proto.getSlots(i);
            slots.add(new Slot(slotProto.getIndex(), slotProto.getItemType()));
        }

        for (int i = 0; i < proto.getStatsCount(); i++) {
            CarStatsProto statsProto = proto.getStats(i);
            stats.add(CarStats.fromProto(statsProto));
        }
    }

    /**
     * Scans every entry and keeps the last one whose level is at or below the requested level.
     * With stats stored for levels 1, 5 and 10 in that order, a request for 7 returns the level-5
     * entry. If no entry is at or below the level, the result is null. The answer depends on list
     * order, which is the proto's order.
     */
    public CarStats statsForLevel(int level) {
        CarStats result = null;
        for (CarStats stats : this.stats) {
            if (stats.getLevel() <= level) {
                result = stats;
            }
        }
        return result;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Returns this so that calls can be chained.
     */
    public CarSet setVersion(int version) {
        this.version = version;
        return this;
    }

    public CarSetProto toProto() {
        CarSetProto.Builder builder = CarSetProto.newBuilder();
        builder.setVersion(version);
        for (CarStats stats : this.stats) {
            builder.addStats(stats.toProto());
        }
        for (Slot slot : this.slots) {
            builder.addSlots(SlotProto.newBuilder().setIndex(slot.index).setItemType(slot.itemType).build());
        }
        return builder.build();
    }

    @Override
    public CarSetProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return CarSetProto.parseFrom(bytes);
    }

    public static class Slot {
        private int index;
        private ItemType itemType;

        public Slot(int index, ItemType itemType) {
            this.index = index;
            this.itemType = itemType;
        }
    }

}
