/*
 * Caches oil injector parts from a Details message's nodes, keyed by level. A load replaces the
 * whole map, and a save writes the nodes sorted by level.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.Details;
import car.OilInjectorsPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OilInjectorsCache {

    /**
     * Null until loadOilInjectors runs, so both accessors depend on an earlier load.
     */
    private static HashMap<Integer, OilInjectorsPart> oilInjectorsById;

    public static OilInjectorsPart findOilInjectors(int id) {
        return oilInjectorsById.get(id);
    }

    public static Collection<OilInjectorsPart> allOilInjectors() {
        return oilInjectorsById.values();
    }

    public static synchronized void loadOilInjectors(Details msg) {
        oilInjectorsById = new HashMap<>();
        for (CatalogTables.OilInjectorsItem proto : msg.getNodesList()) {
            OilInjectorsPart entry = new OilInjectorsPart(-1);
            entry.readFrom(proto);
            oilInjectorsById.put(entry.getLevel(), entry);
        }
    }

    public static Details saveOilInjectors() {
        Details.Builder builder = Details.newBuilder();

        // Sorting here means repeated saves of the same data produce the same node order; for
        // example, levels 3, 10 and 1 become 1, 3, 10.
        Map<Integer, OilInjectorsPart> sorted = new TreeMap<>(oilInjectorsById);
        for (OilInjectorsPart entry : sorted.values()) {
            builder.addNodes(entry.toItem());
        }

        return builder.build();
    }
}
