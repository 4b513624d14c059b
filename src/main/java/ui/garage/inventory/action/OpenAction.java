/*
 * Open action built from either an item key or an item stack, and these constructors set only one
 * of the two. Equality compares keys when both sides have a key, otherwise stacks when both sides
 * have a stack.
 */
package ui.garage.inventory.action;

import app.GameAssets;
import app.inventory.ItemStack;
import app.inventory.ItemKey;

public class OpenAction extends InventoryAction {

    private ItemKey item;
    private ItemStack detail;

    public OpenAction(ItemKey item) {
        this.item = item;
    }

    public OpenAction(ItemStack detail) {
        this.detail = detail;
    }

    @Override
    public ActionType type() {
        return ActionType.OPEN;
    }

    @Override
    public String label() {
        return GameAssets.getInstance().getString("L_INVENTORY_ACTION_OPEN");
    }

    public ItemKey getItem() {
        return item;
    }

    public ItemStack getDetail() {
        return detail;
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) return false;
        OpenAction that = (OpenAction) o;
        if (this.item != null && that.item != null) {
            return this.item.equals(that.item);
        } else if (this.detail != null && that.detail != null) {
            return this.detail.equals(that.detail);
        }
        // Reached when neither field is set on both sides, for example a key-built action compared
        // with a stack-built one, so they are unequal.
        return false;
    }
}
