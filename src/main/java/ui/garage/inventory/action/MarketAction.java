/*
 * Market action holding one stock slot listing, built from a varargs constructor that skips null
 * entries. Two market actions are equal only if they are the same class, have the same type and
 * share a slot id.
 */
package ui.garage.inventory.action;

import app.GameAssets;
import app.market2.BaseStockSlot;

import java.util.Objects;

public class MarketAction extends InventoryAction {

    private BaseStockSlot listing;

    // keeps the last non-null slot
    public MarketAction(BaseStockSlot... listing) {
        for (BaseStockSlot slot : listing) {
            if (slot != null) {
                this.listing = slot;
            }
        }
    }

    @Override
    public ActionType type() {
        return ActionType.MARKET;
    }

    @Override
    public String label() {
        return GameAssets.getInstance().getString("L_INVENTORY_ACTION_MARKET");
    }

    public BaseStockSlot getListing() {
        return listing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || MarketAction.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        MarketAction that = (MarketAction) o;
        // A null listing never matches, not even another null one, so an action built only from
        // nulls equals nothing but itself.
        if (listing == null || that.listing == null) return false;
        return that.listing.getSlotId().equals(listing.getSlotId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(listing);
    }
}
