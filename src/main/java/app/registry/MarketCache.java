package app.registry;

import app.messages.MessageTypes.MarketList;

/**
 * The item market's table: its slots, category filters and items, each kept by its own index
 * (LegacyKeyIndex, LegacyGroupIndex, LegacyItemIndex). Null until load runs.
 */
public class MarketCache {

    private static MarketList table;

    public static synchronized void load(MarketList list) {
        table = list;
        LegacyKeyIndex.load(list);
        LegacyGroupIndex.load(list);
        LegacyItemIndex.load(list);
    }

    public static MarketList save() {
        return table;
    }
}
