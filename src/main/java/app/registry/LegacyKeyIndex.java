package app.registry;

import app.net.market.MarketSlotId;
import app.net.market.MarketSlotState;

import java.util.HashMap;

@Deprecated
public class LegacyKeyIndex {

    private static HashMap<MarketSlotId, MarketSlotState> valuesByKey;

    /**
     * Lookup depends on MarketSlotId equals and hashCode agreeing for equal keys.
     */
    public static MarketSlotState findByKey(MarketSlotId key) {
        return valuesByKey.get(key);
    }
}
