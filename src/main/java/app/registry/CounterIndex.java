/*
 * Keeps challenge states in a static map keyed by season id. loadCounters rebuilds the map from an
 * EntryList2, and saveCounters writes it back in ascending season order.
 */
package app.registry;

import app.messages.CarProtos;
import app.messages.MessageTypes.EntryList2;
import app.tasks.ChallengeState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CounterIndex {

    /**
     * Starts as an empty map, so lookups before the first load return null instead of failing.
     */
    private static HashMap<Integer, ChallengeState> countersById = new HashMap<>();

    public static ChallengeState findCounter(int id) {
        return countersById.get(id);
    }

    public static Collection<ChallengeState> allCounters() {
        // Returns a live view of the current map. A later load installs a new map, and this view
        // still refers to the old one.
        return countersById.values();
    }

    public static void loadCounters(EntryList2 msg) {
        countersById = new HashMap<>();
        for (CarProtos.Entry proto : msg.getEntriesList()) {
            ChallengeState record = new ChallengeState();
            record.readFrom(proto);
            countersById.put(record.getSeasonId(), record);
        }
    }

    public static EntryList2 saveCounters() {
        EntryList2.Builder builder = EntryList2.newBuilder();
        Map<Integer, ChallengeState> sorted = new TreeMap<>(countersById);
        for (ChallengeState record : sorted.values()) {
            builder.addEntries(record.toProto());
        }
        return builder.build();
    }

    /**
     * A constant that does not depend on the loaded counters.
     */
    public static int defaultCount() {
        return 1;
    }
}
