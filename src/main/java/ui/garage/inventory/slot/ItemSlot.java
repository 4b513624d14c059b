/*
 * Wraps one item stack for a slot, fixed at construction.
 */
package ui.garage.inventory.slot;

import app.inventory.ItemStack;

public class ItemSlot {
    private ItemStack item;

    public ItemSlot(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
