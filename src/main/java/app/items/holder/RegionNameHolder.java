/*
 * A stack holder for region name items, built only from an item key.
 */
package app.items.holder;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.items.blueprint.RegionName;

public class RegionNameHolder extends ItemStack2<RegionName> {

    public RegionNameHolder(ItemKey2 key) {
        super(key);
    }

}
