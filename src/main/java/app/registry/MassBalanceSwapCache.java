/*
 * Caches mass-balance swap parts from a RecordList4, keyed by level. loadSwaps rebuilds the map,
 * and saveRelays writes it back as records.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.RecordList4;
import car.MassBalanceSwapPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MassBalanceSwapCache {

    private static HashMap<Integer, MassBalanceSwapPart> swapsById;

    public static MassBalanceSwapPart findSwap(int id) {
        return swapsById.get(id);
    }

    /**
     * Returns a live values view. After another loadSwaps, it still refers to the replaced map.
     */
    public static Collection<MassBalanceSwapPart> allSwaps() {
        return swapsById.values();
    }

    public static synchronized void loadSwaps(RecordList4 msg) {
        swapsById = new HashMap<>();
        for (CatalogTables.MassBalanceSwapMessage proto : msg.getRecordList()) {
            MassBalanceSwapPart entry = new MassBalanceSwapPart(-1);
            entry.readFrom(proto);
            swapsById.put(entry.getLevel(), entry);
        }
    }

    public static RecordList4 saveRelays() {
        RecordList4.Builder builder = RecordList4.newBuilder();

        // The TreeMap copy orders records by level; for example, levels 6, 1 and 4 are written as
        // 1, 4, 6.
        Map<Integer, MassBalanceSwapPart> sorted = new TreeMap<>(swapsById);
        for (MassBalanceSwapPart entry : sorted.values()) {
            builder.addRecord(entry.buildProto());
        }

        return builder.build();
    }
}
