/*
 * Carries one ShopItem as an event payload, and getItem returns it as stored.
 */
package app.bank.ui;

import app.shop.ShopItem;

public class BankItemInfoEvent {

    private ShopItem item;

    public BankItemInfoEvent(ShopItem item) {
        this.item = item;
    }

    public ShopItem getItem() {
        return item;
    }
}
