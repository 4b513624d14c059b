/*
 * Caches transmissions from a TagList, keyed by level. loadTransmissions rebuilds the map in full,
 * and saveTransmissions writes it back in ascending level order.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.TagList;
import car.Transmission;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TransmissionCache {

    /**
     * Null until the first load, so findTransmission and allTransmissions need loadTransmissions
     * to have run.
     */
    private static HashMap<Integer, Transmission> transmissionsById;

    public static Transmission findTransmission(int id) {
        return transmissionsById.get(id);
    }

    public static Collection<Transmission> allTransmissions() {
        return transmissionsById.values();
    }

    public static synchronized void loadTransmissions(TagList msg) {
        transmissionsById = new HashMap<>();
        for (CatalogTables.Tag proto : msg.getTagsList()) {
            Transmission schedule = new Transmission(-1);
            schedule.readFrom(proto);
            // The key is read after readFrom, not from the -1 given to the constructor; if a level
            // repeats, the last transmission is kept.
            transmissionsById.put(schedule.getLevel(), schedule);
        }
    }

    public static TagList saveTransmissions() {
        TagList.Builder builder = TagList.newBuilder();

        Map<Integer, Transmission> sorted = new TreeMap<>(transmissionsById);
        for (Transmission schedule : sorted.values()) {
            builder.addTags(schedule.toItem());
        }

        return builder.build();
    }
}
