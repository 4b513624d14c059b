/*
 * Caches spoiler parts from an ItemList6 in a static map keyed by level. loadGauges replaces the
 * whole map, and saveGauges writes the items in ascending level order.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.ItemList6;
import car.Spoiler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GaugeIndex {

    private static HashMap<Integer, Spoiler> gaugesById;

    public static Spoiler findGauge(int id) {
        return gaugesById.get(id);
    }

    public static Collection<Spoiler> allGauges() {
        return gaugesById.values();
    }

    public static synchronized void loadGauges(ItemList6 msg) {
        gaugesById = new HashMap<>();
        for (CatalogTables.Item proto : msg.getItemList()) {
            // Built with IT_NONE and -1, then filled by readFrom. The map key comes from getLevel
            // afterwards, and if a level repeats only the last item is kept.
            Spoiler entry = new Spoiler(ItemType.IT_NONE, -1);
            entry.readFrom(proto);
            gaugesById.put(entry.getLevel(), entry);
        }
    }

    public static ItemList6 saveGauges() {
        ItemList6.Builder builder = ItemList6.newBuilder();

        Map<Integer, Spoiler> sorted = new TreeMap<>(gaugesById);
        for (Spoiler entry : sorted.values()) {
            builder.addItem(entry.toItem());
        }

        return builder.build();
    }
}
