package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.RepeatedItemsS;
import car.OilCoolerPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class OilCoolerCache {

    private static HashMap<Integer, OilCoolerPart> signalsById;

    public static OilCoolerPart findSignal(int id) {
        return signalsById.get(id);
    }

    public static Collection<OilCoolerPart> allSignals() {
        return signalsById.values();
    }

    /**
     * Reload replaces the map; a repeated id keeps the last entry.
     */
    public static synchronized void loadSignals(RepeatedItemsS msg) {
        signalsById = new HashMap<>();
        for (CatalogTables.OilCoolerItem proto : msg.getItemsList()) {
            // -1 is a placeholder; fromProto sets the id that becomes the key.
            OilCoolerPart entry = new OilCoolerPart(-1);
            entry.readFrom(proto);
            signalsById.put(entry.getLevel(), entry);
        }
    }

    public static RepeatedItemsS saveSignals() {
        RepeatedItemsS.Builder builder = RepeatedItemsS.newBuilder();

        // Ascending-id copy keeps saved order independent of HashMap iteration.
        Map<Integer, OilCoolerPart> sorted = new TreeMap<>(signalsById);
        for (OilCoolerPart entry : sorted.values()) {
            builder.addItems(entry.toItem());
        }

        return builder.build();
    }
}
