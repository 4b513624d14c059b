/*
 * Immutable event wrapping a single VinylEntry, set at construction and returned unchanged.
 */
package app.market.vinyl.data;

import vinyl.market.VinylEntry;

public class VinylSellEvent {

	private VinylEntry entry;

	public VinylSellEvent(VinylEntry entry) {
		this.entry = entry;
	}

	public VinylEntry getEntry() {
		return entry;
	}
}
