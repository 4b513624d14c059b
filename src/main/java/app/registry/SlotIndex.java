/*
 * Holds paints from an EntryList keyed by paint id. There is no single-item lookup, only the full
 * collection.
 */
package app.registry;

import app.messages.CatalogTables;
import app.messages.MessageTypes.EntryList;
import car.Paint;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SlotIndex {

    private static HashMap<Integer, Paint> itemsById;

    public static Collection<Paint> allItems() {
        return itemsById.values();
    }

    public static synchronized void loadItems(EntryList msg) {
        itemsById = new HashMap<>();
        for (CatalogTables.PaintProto proto : msg.getListList()) {
            // The proto's paint id is passed to the constructor. The key is read again from the
            // record after readFrom, and if an id repeats the last paint is kept.
            Paint record = new Paint(proto.getPaintId());
            record.readFrom(proto);
            itemsById.put(record.getPaintId(), record);
        }
    }

    public static EntryList saveItems() {
        EntryList.Builder builder = EntryList.newBuilder();

        // The TreeMap copy orders the output by paint id.
        Map<Integer, Paint> sorted = new TreeMap<>(itemsById);
        for (Paint record : sorted.values()) {
            builder.addList(record.toProto());
        }

        return builder.build();
    }
}
