/*
 * Caches mass-balance parts from an Entries message, keyed by level. loadMassBalances installs a
 * new map, and saveMassBalances writes the parts in ascending level order.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.Entries;
import car.MassBalancePart;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MassBalanceCache {

    /**
     * Null until the first load, so lookups need loadMassBalances to have run.
     */
    private static HashMap<Integer, MassBalancePart> massBalancesById;

    public static MassBalancePart findMassBalance(int id) {
        return massBalancesById.get(id);
    }

    public static Collection<MassBalancePart> allMassBalances() {
        return massBalancesById.values();
    }

    public static synchronized void loadMassBalances(Entries msg) {
        massBalancesById = new HashMap<>();
        for (CatalogTables.Entry proto : msg.getItemsList()) {
            MassBalancePart entry = new MassBalancePart(-1);
            entry.readFrom(proto);
            // The key is read after readFrom instead of being taken from the -1 constructor
            // argument; if a level repeats, the last part is kept.
            massBalancesById.put(entry.getLevel(), entry);
        }
    }

    public static Entries saveMassBalances() {
        Entries.Builder builder = Entries.newBuilder();

        Map<Integer, MassBalancePart> sorted = new TreeMap<>(massBalancesById);
        for (MassBalancePart entry : sorted.values()) {
            builder.addItems(entry.buildProto());
        }

        return builder.build();
    }
}
