/*
 * Keeps a static table of SafetyCageSwapPart records keyed by level, filled from an ItemList10
 * message by load and converted back with toItem by save in ascending level order via a TreeMap
 * copy. Getters throw NullPointerException before the first load.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.SafetyCageSwapPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SafetyCageSwapCache {
    private static HashMap<Integer, SafetyCageSwapPart> safetyCageSwaps;

    public static Collection<SafetyCageSwapPart> getSafetyCageSwaps() {
        return safetyCageSwaps.values();
    }

    public static SafetyCageSwapPart getSafetyCageSwap(int index) {
        return safetyCageSwaps.get(index);
    }

    public static synchronized void load(MessageTypes.ItemList10 list) {
        safetyCageSwaps = new HashMap<>();
        SafetyCageSwapPart helper = null;
        for(CatalogTables.SafetyCageSwapItem item:list.getItemsList()) {
            // The map key comes from getLevel after readFrom, not from the -1 passed to the
            // constructor; parts with equal levels keep the last one.
            helper = new SafetyCageSwapPart(-1);
            helper.readFrom(item);
            safetyCageSwaps.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.ItemList10 save() {
        MessageTypes.ItemList10.Builder list = MessageTypes.ItemList10.newBuilder();
        SafetyCageSwapPart helper = null;
        Map<Integer, SafetyCageSwapPart> sorted = new TreeMap<>(safetyCageSwaps);
        for(Map.Entry<Integer, SafetyCageSwapPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.toItem());
        }
        return list.build();
    }
}
