package app.events.messages;

import app.chat.counter.Wallet;

/**
 * Posted when the paint cart changes: the cost of the pending commands and how many there are.
 */
public class PaintShopCartChangeEvent {
    private final Wallet cost;
    private final int itemCount;

    public PaintShopCartChangeEvent(Wallet cost, int itemCount) {
        this.cost = cost;
        this.itemCount = itemCount;
    }

    public Wallet getCost() {
        return cost;
    }

    public int getItemCount() {
        return itemCount;
    }
}
