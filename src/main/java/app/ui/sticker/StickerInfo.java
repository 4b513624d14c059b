/*
 * Tooltip for a set sticker whose title embeds a localized region name looked up by the sticker's
 * level.
 */
package app.ui.sticker;

import app.GameAssets;
import app.core.game.screen.Tooltip;
import app.items.blueprint.RegionName;

public class StickerInfo extends Tooltip {

    public StickerInfo() {
        setTitle(GameAssets.getInstance().getString("L_SET_STICKER_TITLE", ""));
        setDescription(GameAssets.getInstance().getString("L_SET_STICKER_DESC"));
    }

    /**
     * A null sticker clears the description and rebuilds the title with an empty name. A non-null
     * sticker changes only the title, so the current description is kept.
     */
    public void setSticker(RegionName sticker) {
        if(sticker == null) {
            setDescription("");
            setTitle(GameAssets.getInstance().getString("L_SET_STICKER_TITLE", ""));
        }
        else {
            String name = GameAssets.getInstance().getName("L_REGION_NAME_" + sticker.getLevel());
            setTitle(GameAssets.getInstance().getString("L_SET_STICKER_TITLE", name));
        }
    }
}
