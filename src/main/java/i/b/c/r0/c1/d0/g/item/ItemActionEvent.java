/*
 * Event carrying one market listing, posted by MarketItemCard when its question button is clicked.
 */
package i.b.c.r0.c1.d0.g.item;

import app.net.market.MarketListing;

public class ItemActionEvent {
	private MarketListing item;

	public ItemActionEvent(MarketListing item) {
		this.item = item;
	}
	
	public MarketListing getItem() {
		return item;
	}
}
