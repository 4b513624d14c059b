/*
 * Keeps a static table of PairSnapshot entries keyed by their primary value, loaded from an
 * EntryList4 message and saved in ascending key order via a TreeMap copy. getLevelValue depends on
 * load having stored an entry whose primary is 1.
 */
package app.registry;

import app.messages.CarProtos2;
import app.messages.MessageTypes;
import vinyl.market.PairSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LevelCache {
    private static HashMap<Integer, PairSnapshot> levels;

    // Reads the entry stored under key 1.
    public static int getLevelValue() {
        // With no such entry, get returns null and the call throws NullPointerException; otherwise
        // the secondary value is returned.
        return levels.get(1).getSecondary();
    }

    public static synchronized void load(MessageTypes.EntryList4 list) {
        levels = new HashMap<>();
        PairSnapshot helper = null;
        for(CarProtos2.PairProto item:list.getEntriesList()) {
            helper = new PairSnapshot(item);
            levels.put(helper.getPrimary(), helper);
        }
    }

    public static MessageTypes.EntryList4 save() {
        MessageTypes.EntryList4.Builder list = MessageTypes.EntryList4.newBuilder();
        PairSnapshot helper = null;
        Map<Integer, PairSnapshot> sorted = new TreeMap<>(levels);
        for(Map.Entry<Integer, PairSnapshot> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addEntries(helper.toProto());
        }
        return list.build();
    }
}
