/*
 * Keeps a static table of ItemStateData entries keyed by item id, rebuilt from a Bundle4 message
 * by load and written back by save in ascending id order through a TreeMap copy. Getters need a
 * prior load because the map starts null, and getDecal returns null for an unknown id.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.ItemStateData;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DecalCache {
    private static HashMap<Integer, ItemStateData> decals;

    public static Collection<ItemStateData> getDecals() {
        return decals.values();
    }

    public static ItemStateData getDecal(int index) {
        return decals.get(index);
    }

    public static synchronized void load(MessageTypes.Bundle4 list) {
        decals = new HashMap<>();
        ItemStateData helper = null;
        for(CatalogTables.ItemStateMessage item:list.getItemsList()) {
            helper = new ItemStateData(item.getItemId());
            helper.readFrom(item);
            // The key is read back after readFrom, so it reflects the message; a repeated id keeps
            // the last item.
            decals.put(helper.getItemId(), helper);
        }
    }

    public static MessageTypes.Bundle4 save() {
        MessageTypes.Bundle4.Builder list = MessageTypes.Bundle4.newBuilder();
        ItemStateData helper = null;
        Map<Integer, ItemStateData> sorted = new TreeMap<>(decals);
        for(Map.Entry<Integer, ItemStateData> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.buildProto());
        }
        return list.build();
    }
}
