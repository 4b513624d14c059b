/*
 * Drop action whose type is DROP and whose label is the localized drop text, shown at the default
 * width.
 */
package ui.garage.inventory.action;

import app.GameAssets;

public class DropAction extends InventoryAction {

    @Override
    public ActionType type() {
        return ActionType.DROP;
    }

    @Override
    public String label() {
        return GameAssets.getInstance().getString("L_INVENTORY_ACTION_DROP");
    }
}
