package app.market.vinyl.data;

import vinyl.market.VinylEntry;

/**
 * Holds one VinylEntry set at construction; no setter replaces it.
 */
public class VinylSellEvent {

	private VinylEntry user;

	public VinylSellEvent(VinylEntry user) {
		this.user = user;
	}

	public VinylEntry getUser() {
		return user;
	}
}
