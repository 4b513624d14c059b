/*
 * Maps item ids to the vehicle stats read from a MarketList's items.
 */
package app.registry;

import app.messages.CarProtos2.VehicleStatsProto;
import app.messages.MessageTypes.MarketList;
import app.net.market.VehicleStats;

import java.util.HashMap;

@Deprecated
public class LegacyItemIndex {

    private static HashMap<Integer, VehicleStats> itemsById;

    public static VehicleStats findItem(int itemId) {
        return itemsById.get(itemId);
    }

    public static synchronized void load(MarketList list) {
        itemsById = new HashMap<>();
        for (VehicleStatsProto proto : list.getItemsList()) {
            VehicleStats item = new VehicleStats();
            item.readFrom(proto);
            // The key comes directly from the proto's id, not from the VehicleStats object; if an
            // id repeats, the last stats are kept.
            itemsById.put(proto.getId(), item);
        }
    }
}
