/*
 * Sell action whose type is SELL and whose label is the localized sell text.
 */
package ui.garage.inventory.action;

import app.GameAssets;

public class SellAction extends InventoryAction {

    @Override
    public ActionType type() {
        return ActionType.SELL;
    }

    @Override
    public String label() {
        return GameAssets.getInstance().getString("L_INVENTORY_ACTION_SELL");
    }
}
