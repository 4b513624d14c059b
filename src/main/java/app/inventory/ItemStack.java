/*
 * A counted pile of one item, identified by ItemKey2 and id; its values derive from the item's
 * unit value.
 */
package app.inventory;

import app.chat.counter.Wallet;
import app.messages.ItemTypes.ItemType;

/**
 * Стопка одинаковых предметов в инвентаре.
 */
public interface ItemStack<B extends Item<B>> {

    default Wallet getValue() {
        return getItem().getValue();
    }

    default Wallet getTotalValue() {
        // Zero or negative counts yield Wallet.of(0, 0); a count of 4 yields the unit value
        // multiplied by 4.
        if (getCount() <= 0) {
            return Wallet.of(0, 0);
        }
        return this.getValue().multiply(getCount());
    }

    int getLevel();

    void setCount(int count);

    boolean isStackable();

    int getCount();

    long getId();

    ItemKey2 getKey();

    ItemType getType();

    <T extends ItemStack<B>> T split(int count);

    void addCount(int count);

    <T extends Item<B>> T getItem();
}
