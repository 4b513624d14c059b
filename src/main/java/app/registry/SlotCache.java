/*
 * Keeps a static table of CarSnapshot entries keyed by car id, plus an id-ordered array that the
 * three search methods scan from the lowest id upward. load fills both from a PageIndex message;
 * save reads only the map and writes pages in ascending id order.
 */
package app.registry;

import app.messages.CarProtos2;
import app.messages.MessageTypes;
import com.badlogic.gdx.utils.Null;
import vinyl.market.CarSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SlotCache {
    private static HashMap<Integer, CarSnapshot> slots;
    // Same entries as the map, ordered by id.
    private static CarSnapshot[] slotArray;

    public static CarSnapshot getSlot(int index) {
        return slots.get(index);
    }

    /**
     * Returns the car id of the first locked slot in id order, or -1 when none is locked.
     */
    public static int findOccupiedId() {
        for(CarSnapshot slot:slotArray) {
            if(slot.isLocked()) return slot.getCarId();
        }
        return -1;
    }

    @Null
    public static CarSnapshot findEmptySlot() {
        for(CarSnapshot slot:slotArray) {
            if(!slot.isLocked()) return slot;
        }
        return null;
    }

    /**
     * Same scan as findEmptySlot, but it yields the id, with -1 in place of null when every slot
     * is locked.
     */
    public static int findEmptyId() {
        for(CarSnapshot slot:slotArray) {
            if(!slot.isLocked()) return slot.getCarId();
        }
        return -1;
    }

    public static synchronized void load(MessageTypes.PageIndex list) {
        slots = new HashMap<>();
        CarSnapshot helper = null;
        for(CarProtos2.CarProto tier:list.getPagesList()) {
            helper = new CarSnapshot();
            helper.readFrom(tier);
            slots.put(helper.getCarId(), helper);
        }
        // Built after the map is complete, so duplicate ids are already collapsed; the TreeMap
        // gives ascending id order.
        slotArray = new TreeMap<>(slots).values().toArray(new CarSnapshot[]{});
    }

    public static MessageTypes.PageIndex save() {
        MessageTypes.PageIndex.Builder list = MessageTypes.PageIndex.newBuilder();
        CarSnapshot helper = null;
        Map<Integer, CarSnapshot> sorted = new TreeMap<>(slots);
        for(Map.Entry<Integer, CarSnapshot> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addPages(helper.toProto());
        }
        return list.build();
    }
}
