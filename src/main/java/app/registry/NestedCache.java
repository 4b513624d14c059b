/*
 * Groups PartUpgrade records by an outer key from a parallel index list and an inner key from each
 * upgrade's id, read from and written to a Selection message. save emits one index per item, so
 * both lists stay equal in length for a later load.
 */
package app.registry;

import app.messages.CarProtos;
import app.messages.MessageTypes;
import app.upgrades.PartUpgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NestedCache {
    private static Map<Integer, Map<Integer, PartUpgrade>> nested;

    public static Map<Integer, PartUpgrade> getNested(int index) {
        return nested.get(index);
    }

    /**
     * Items and indices are parallel lists; each item is grouped under the index at the same position.
     */
    public static synchronized void load(MessageTypes.Selection list) {
        nested = new HashMap<>();
        List<PartUpgrade> sort = new ArrayList<>();
        PartUpgrade helper = null;
        for(CarProtos.PartUpgradeProto item:list.getItemsList()) {
            helper = new PartUpgrade(-1);
            helper.readFrom(item);
            sort.add(helper);
        }
        Map<Integer, PartUpgrade> association = null;
        // Every index needs an item at the same position or sort.get throws
        // IndexOutOfBoundsException; items past the index count are dropped. Example: ids 5, 7, 5
        // with indices 2, 2, 3 give {2: {5, 7}, 3: {5}}.
        for(int i = 0;i < list.getIndicesList().size();i++) {
            if(nested.containsKey(list.getIndices(i))) {
                nested.get(list.getIndices(i)).put(sort.get(i).getId(), sort.get(i));
            } else {
                association = new HashMap<>();
                association.put(sort.get(i).getId(), sort.get(i));
                nested.put(list.getIndices(i), association);
            }
        }
    }

    public static MessageTypes.Selection save() {
        MessageTypes.Selection.Builder list = MessageTypes.Selection.newBuilder();
        Map<Integer, Map<Integer, PartUpgrade>> sorted = new TreeMap<>(nested);
        // Keys come from nested, so groups follow HashMap order; the TreeMap copy is used only for
        // the lookups.
        for(Integer element:nested.keySet()) {
            Map<Integer, PartUpgrade> group = sorted.get(element);
            for(PartUpgrade item:group.values()) {
                list.addIndices(element);
                list.addItems(item.toProto());
            }
        }
        return list.build();
    }
}
