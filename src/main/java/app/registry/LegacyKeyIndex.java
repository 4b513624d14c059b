/*
 * Maps market slot ids to the slot states read from a MarketList's slots, replacing the map on
 * each load.
 */
package app.registry;

import app.messages.CarProtos2.MarketSlotStateProto;
import app.messages.MessageTypes.MarketList;
import app.net.market.MarketSlotId;
import app.net.market.MarketSlotState;

import java.util.HashMap;

@Deprecated
public class LegacyKeyIndex {

    /**
     * Keys are MarketSlotId objects, so lookups depend on its equals and hashCode. A caller must
     * pass an equal key, which need not be the same instance.
     */
    private static HashMap<MarketSlotId, MarketSlotState> valuesByKey;

    public static MarketSlotState findByKey(MarketSlotId key) {
        return valuesByKey.get(key);
    }

    public static synchronized void load(MarketList list) {
        valuesByKey = new HashMap<>();
        for (MarketSlotStateProto proto : list.getSlotsList()) {
            MarketSlotState state = new MarketSlotState();
            state.readFrom(proto);
            valuesByKey.put(state.getSlotId(), state);
        }
    }
}
