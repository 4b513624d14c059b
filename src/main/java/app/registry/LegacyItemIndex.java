package app.registry;

import app.net.market.VehicleStats;

import java.util.HashMap;

/**
 * The int id is boxed to an Integer key, so equal values match regardless of box identity.
 */
@Deprecated
public class LegacyItemIndex {

    private static HashMap<Integer, VehicleStats> itemsById;

    public static VehicleStats findItem(int itemId) {
        return itemsById.get(itemId);
    }
}
