/*
 * A leveled item created under the IT_SET_STICKER item type, whose text key is "L_REGION_NAME_"
 * plus its level; copy rebuilds it from the level only.
 */
package app.items.blueprint;

import app.i18n.Localizer;
import app.inventory.BaseItem;
import app.messages.ItemTypes.ItemType;

public class RegionName extends BaseItem<RegionName> {

    public RegionName(int level) {
        super(ItemType.IT_SET_STICKER, level);
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return "L_REGION_NAME_" + getLevel();
    }

    @Override
    public RegionName copy() {
        return new RegionName(getLevel());
    }

}
