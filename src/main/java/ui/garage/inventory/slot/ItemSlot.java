package ui.garage.inventory.slot;

import model.inventory.InventoryItem;

/**
 * Wraps an item for one inventory slot, with no logic of its own.
 */
public class ItemSlot {
    private InventoryItem item;

    public ItemSlot(InventoryItem item) {
        this.item = item;
    }

    public InventoryItem getItem() {
        return item;
    }
}
