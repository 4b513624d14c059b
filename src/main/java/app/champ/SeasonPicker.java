/*
 * Chooses the PaintStore configured for a season from the season mappings in ConfigIndexSet.
 */
package app.champ;

import app.garage.sync.PaintStore;
import app.player.Player;
import app.registry.ConfigIndexSet;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "unused"})
public class SeasonPicker {

    private Player source;

    public SeasonPicker(Player source) {
        this.source = source;
    }

    // Keeps the last mapping whose season is not after the given one and stops at the first later
    // season, which requires ascending iteration. With mappings at months 1 and 6 of a year, month
    // 8 picks month 6's store. A season before every mapping gets the first store, and an empty
    // map gives null.
    public PaintStore findForSeason(ChampSeason seasonPosition) {
        PaintStore store = null;
        for (Map.Entry<ChampSeason, PaintStore> entry : ConfigIndexSet.allMappings().entrySet()) {
            ChampSeason season = entry.getKey();
            if (store == null)
                store = entry.getValue();
            if (seasonPosition.compareTo(season) >= 0)
                store = entry.getValue();
            else
                break;
        }
        return store;
    }
}
