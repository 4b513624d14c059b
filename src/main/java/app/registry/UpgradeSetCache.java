/*
 * Keeps a static table of UpgradeSet records keyed by slot count, read from a Batch3 message and
 * written back in ascending slot-count order through a TreeMap copy. getItem throws before load
 * and returns null for a slot count that was not loaded.
 */
package app.registry;

import app.messages.CarProtos;
import app.messages.MessageTypes;
import app.upgrades.UpgradeSet;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class UpgradeSetCache {
    private static HashMap<Integer, UpgradeSet> items;

    public static UpgradeSet getItem(int index) {
        return items.get(index);
    }

    public static synchronized void load(MessageTypes.Batch3 list) {
        items = new HashMap<>();
        UpgradeSet helper = null;
        for(CarProtos.UpgradeSetProto item:list.getItemsList()) {
            helper = new UpgradeSet();
            helper.readFrom(item);
            // Two sets with the same slot count collide, and the later one wins.
            items.put(helper.getSlotCount(), helper);
        }
    }

    public static MessageTypes.Batch3 save() {
        MessageTypes.Batch3.Builder list = MessageTypes.Batch3.newBuilder();
        UpgradeSet helper = null;
        Map<Integer, UpgradeSet> sorted = new TreeMap<>(items);
        for(Map.Entry<Integer, UpgradeSet> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.toProto());
        }
        return list.build();
    }
}
