/*
 * Keeps a static table of SlotSnapshot entries keyed by id, built from the entries of an
 * EntryList6 message and saved in ascending id order via a TreeMap copy. getStat returns null for
 * an unknown id, and both getters throw if load has not run.
 */
package app.registry;

import app.messages.CarProtos2;
import app.messages.MessageTypes;
import vinyl.market.SlotSnapshot;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class StatCache {
    private static HashMap<Integer, SlotSnapshot> stats;

    public static SlotSnapshot getStat(int index) {
        return stats.get(index);
    }

    public static Collection<SlotSnapshot> getStats() {
        // Returns a live view of the current map, which a later load replaces rather than refills.
        return stats.values();
    }

    public static synchronized void load(MessageTypes.EntryList6 list) {
        stats = new HashMap<>();
        SlotSnapshot helper = null;
        for(CarProtos2.SlotProto item:list.getEntriesList()) {
            helper = new SlotSnapshot(item);
            stats.put(helper.getId(), helper);
        }
    }

    public static MessageTypes.EntryList6 save() {
        MessageTypes.EntryList6.Builder list = MessageTypes.EntryList6.newBuilder();
        SlotSnapshot helper = null;
        Map<Integer, SlotSnapshot> sorted = new TreeMap<>(stats);
        for(Map.Entry<Integer, SlotSnapshot> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addEntries(helper.toProto());
        }
        return list.build();
    }
}
