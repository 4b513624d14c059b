/*
 * Caches oil cooler parts from a RepeatedItemsS message, keyed by level, and writes them back in
 * ascending level order.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.RepeatedItemsS;
import car.OilCoolerPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OilCoolerCache {

    private static HashMap<Integer, OilCoolerPart> oilCoolersById;

    public static OilCoolerPart findOilCooler(int id) {
        return oilCoolersById.get(id);
    }

    public static Collection<OilCoolerPart> allOilCoolers() {
        return oilCoolersById.values();
    }

    /**
     * Synchronized, so concurrent loads run one at a time. The finders take no lock and read
     * whichever map is installed.
     */
    public static synchronized void loadOilCoolers(RepeatedItemsS msg) {
        oilCoolersById = new HashMap<>();
        for (CatalogTables.OilCoolerItem proto : msg.getItemsList()) {
            OilCoolerPart entry = new OilCoolerPart(-1);
            entry.readFrom(proto);
            // Keyed by getLevel after readFrom; if a level appears twice, the later part is kept.
            oilCoolersById.put(entry.getLevel(), entry);
        }
    }

    public static RepeatedItemsS saveOilCoolers() {
        RepeatedItemsS.Builder builder = RepeatedItemsS.newBuilder();

        Map<Integer, OilCoolerPart> sorted = new TreeMap<>(oilCoolersById);
        for (OilCoolerPart entry : sorted.values()) {
            builder.addItems(entry.toItem());
        }

        return builder.build();
    }
}
