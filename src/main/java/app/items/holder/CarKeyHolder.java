/*
 * A stack holder for car keys, built only from an item key.
 */
package app.items.holder;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.items.blueprint.CarKey;

public class CarKeyHolder extends ItemStack2<CarKey> {

    public CarKeyHolder(ItemKey2 key) {
        super(key);
    }

}
