/*
 * A leveled car key item whose text key is "CAR_" plus its level, so level 3 gives "CAR_3"; copy
 * rebuilds the key from the level alone.
 */
package app.items.blueprint;

import app.i18n.Localizer;
import app.inventory.BaseItem;
import app.messages.ItemTypes.ItemType;

public class CarKey extends BaseItem<CarKey> {

    public CarKey(int level) {
        super(ItemType.IT_CAR_KEY, level);
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return "CAR_" + getLevel();
    }

    @Override
    public CarKey copy() {
        return new CarKey(getLevel());
    }

}
