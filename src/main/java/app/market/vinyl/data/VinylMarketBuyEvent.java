/*
 * Immutable event carrying a lot id, its price as a Wallet and a boolean flag, all fixed by the
 * constructor.
 */
package app.market.vinyl.data;

import app.chat.counter.Wallet;

public class VinylMarketBuyEvent {

	private long id;
	private Wallet price;
	private boolean flag;

	public VinylMarketBuyEvent(long id, Wallet price, boolean flag) {
		this.id = id;
		this.price = price;
		this.flag = flag;
	}

	public Wallet getPrice() {
		return price;
	}

	public long getId() {
		return id;
	}

	public boolean isFlag() {
		return flag;
	}
}
