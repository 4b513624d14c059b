/*
 * Holds one market mode in a final field, read back through getListing.
 */
package i.b.c.r0.c1.d0.g.item;

import market.mode.MarketMode;

public class ListingHolder {
	final MarketMode listing;

	public ListingHolder(MarketMode listing) {
		this.listing = listing;
	}
	
	public MarketMode getListing() {
		return listing;
	}
}
