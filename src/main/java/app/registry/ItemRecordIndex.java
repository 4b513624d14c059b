/*
 * Indexes tournament configs from an ItemList4 by tournament id. loadItems rebuilds the map, and
 * saveItems writes the configs back sorted by id, so the same input always gives the same output
 * order.
 */
package app.registry;

import app.messages.CarProtos2;
import app.messages.MessageTypes.ItemList4;
import app.scheduler.tournament.TournamentConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ItemRecordIndex {

    private static HashMap<Integer, TournamentConfig> itemsById;

    public static TournamentConfig findItem(int id) {
        return itemsById.get(id);
    }

    public static synchronized void loadItems(ItemList4 msg) {
        itemsById = new HashMap<>();
        for (CarProtos2.TournamentConfigProto proto : msg.getListList()) {
            // The id from the proto is passed in before readFrom, and the map key is read again
            // from the record afterwards; if an id repeats, the last config is kept.
            TournamentConfig record = new TournamentConfig(proto.getTournamentId());
            record.readFrom(proto);
            itemsById.put(record.getTournamentId(), record);
        }
    }

    public static ItemList4 saveItems() {
        ItemList4.Builder builder = ItemList4.newBuilder();

        Map<Integer, TournamentConfig> sorted = new TreeMap<>(itemsById);
        for (TournamentConfig record : sorted.values()) {
            builder.addList(record.toProto());
        }

        return builder.build();
    }
}
