/*
 * Keeps a static table of UpgradeCount records keyed by their count, filled from an ItemList8
 * message by load and turned back into one by save. load must run before any getter, since the map
 * starts as null. save copies the map into a TreeMap so items are written in ascending count
 * order.
 */
package app.registry;

import app.messages.CarProtos;
import app.messages.MessageTypes;
import app.upgrades.UpgradeCount;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BadgeCache {
    private static HashMap<Integer, UpgradeCount> badges;

    public static Collection<Integer> getBadgeIds() {
        return badges.keySet();
    }

    public static UpgradeCount getBadge(int id) {
        return badges.get(id);
    }

    public static synchronized void load(MessageTypes.ItemList8 list) {
        badges = new HashMap<>();
        UpgradeCount helper = null;
        for(CarProtos.UpgradeCountProto btm:list.getItemsList()) {
            helper = new UpgradeCount();
            helper.readFrom(btm);
            // Items that share a count collide, and the later one in the list wins.
            badges.put(helper.getCount(), helper);
        }
    }

    public static MessageTypes.ItemList8 save() {
        MessageTypes.ItemList8.Builder list = MessageTypes.ItemList8.newBuilder();
        UpgradeCount helper = null;
        Map<Integer, UpgradeCount> sorted = new TreeMap<>(badges);
        for(Map.Entry<Integer, UpgradeCount> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.toProto());
        }
        return list.build();
    }
}
