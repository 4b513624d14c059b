/*
 * Keeps a static table of DifferentialPart records keyed by level, built from an ItemList9 message
 * by load and written by save in ascending level order via a TreeMap copy. Getters must follow a
 * load, because the map is null until then.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes;
import car.DifferentialPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DifferentialCache {
    private static HashMap<Integer, DifferentialPart> differentials;

    public static Collection<DifferentialPart> getDifferentials() {
        return differentials.values();
    }

    public static DifferentialPart getDifferential(int index) {
        return differentials.get(index);
    }

    public static synchronized void load(MessageTypes.ItemList9 list) {
        differentials = new HashMap<>();
        DifferentialPart helper = null;
        for(CatalogTables.DifferentialMessage item:list.getItemsList()) {
            // The map key is taken from getLevel only after readFrom, not from the -1 given to the
            // constructor.
            helper = new DifferentialPart(-1);
            helper.readFrom(item);
            // Parts with equal levels overwrite one another, and the last one is kept.
            differentials.put(helper.getLevel(), helper);
        }
    }

    public static MessageTypes.ItemList9 save() {
        MessageTypes.ItemList9.Builder list = MessageTypes.ItemList9.newBuilder();
        DifferentialPart helper = null;
        Map<Integer, DifferentialPart> sorted = new TreeMap<>(differentials);
        for(Map.Entry<Integer, DifferentialPart> element:sorted.entrySet()) {
            helper = element.getValue();
            list.addItems(helper.buildProto());
        }
        return list.build();
    }
}
