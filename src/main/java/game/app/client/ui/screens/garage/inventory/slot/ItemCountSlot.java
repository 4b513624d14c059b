package game.app.client.ui.screens.garage.inventory.slot;

import app.inventory.ItemKey2;

/**
 * Asks for count items of the stack with this key to be opened.
 */
public class ItemCountSlot {
    private ItemKey2 key;
    private int count;

    public ItemCountSlot(ItemKey2 key, int count) {
        this.key = key;
        this.count = count;
    }

    public ItemKey2 getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }
}
