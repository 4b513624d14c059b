/*
 * A stack holder for generic blueprints; getColorCode reads the held blueprint's upgrade-tier
 * color and returns that color's numeric value.
 */
package app.items.holder;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.items.blueprint.GenericBlueprint;
import app.messages.ItemTypes.ItemType;

public class BlueprintHolder extends ItemStack2<GenericBlueprint> {

    public BlueprintHolder(int level) {
        super(ItemType.IT_BLUEPRINT_GENERIC, level, -1L);
    }

    public BlueprintHolder(ItemKey2 key) {
        super(key);
    }

    public int getColorCode() {
        return this.getItem().getColor().getValue();
    }

}
