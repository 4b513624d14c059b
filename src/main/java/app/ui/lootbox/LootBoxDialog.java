/*
 * Tooltip whose title is the loot box's translated name, or a generic title for null, with a fixed
 * description; setLootBox requests a refresh and returns itself.
 */
package app.ui.lootbox;

import app.GameAssets;
import app.core.game.screen.Tooltip;
import app.lootbox.model.LootBox;

public class LootBoxDialog extends Tooltip {

    public LootBoxDialog setLootBox(LootBox lootBox) {

        if (lootBox == null) {
            setTitle(GameAssets.getInstance().getString("L_LOOTBOX_TITLE"));
        } else {
            setTitle(lootBox.translate(GameAssets.getInstance()));
        }

        setDescription(GameAssets.getInstance().getString("L_LOOTBOX_DESC"));
        requestRefresh();
        return this;
    }
}
