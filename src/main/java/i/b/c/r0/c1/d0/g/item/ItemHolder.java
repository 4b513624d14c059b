/*
 * Wraps one market listing, which MarketItemCard posts when its charts button is clicked.
 */
package i.b.c.r0.c1.d0.g.item;

import app.net.market.MarketListing;

public class ItemHolder {
	private MarketListing item;

	public ItemHolder(MarketListing item) {
		this.item = item;
	}
	
	public MarketListing getItem() {
		return item;
	}
}
