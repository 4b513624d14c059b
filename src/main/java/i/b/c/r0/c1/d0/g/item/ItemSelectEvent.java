/*
 * Event pairing a listing with a callback; MarketItemCard posts it on an icon click, and calling
 * the callback with a listing rebinds that card.
 */
package i.b.c.r0.c1.d0.g.item;

import app.net.market.MarketListing;
import app.util.Callbacks.Callback;

public class ItemSelectEvent {
	private MarketListing item;
	private Callback<MarketListing> callback;

	public ItemSelectEvent(MarketListing item, Callback<MarketListing> callback) {
		this.item = item;
		this.callback = callback;
	}
	
	public Callback<MarketListing> getCallback() {
		return callback;
	}
	
	public MarketListing getItem() {
		return item;
	}
}
