/*
 * Info action that carries the key of the item it describes. Its button is 100 wide instead of the
 * default 360. Two info actions are equal only when the base type check passes and their item keys
 * match; two null keys also count as equal.
 */
package ui.garage.inventory.action;

import app.GameAssets;
import app.inventory.ItemKey;

public class InfoAction extends InventoryAction {

    private ItemKey item;

    public InfoAction(ItemKey item) {
        this.item = item;
    }

    @Override
    public ActionType type() {
        return ActionType.INFO;
    }

    @Override
    public String label() {
        return GameAssets.getInstance().getString("L_INVENTORY_ACTION_INFO");
    }

    public ItemKey getItem() {
        return item;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = super.equals(obj);
        if (!equals) return false;
        InfoAction other = (InfoAction) obj;
        return this.item != null ? this.item.equals(other.item) : other.item == null;
    }

    @Override
    public int width() {
        return 100;
    }
}
