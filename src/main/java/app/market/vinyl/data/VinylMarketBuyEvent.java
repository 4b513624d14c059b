package app.market.vinyl.data;

import app.chat.counter.Wallet;

/**
 * Immutable entry; fields are set once and only read afterwards.
 */
public class VinylMarketBuyEvent {

	private long id;
	private Wallet date;
	private boolean flag;

	public VinylMarketBuyEvent(long id, Wallet date, boolean flag) {
		this.id = id;
		this.date = date;
		this.flag = flag;
	}

	public Wallet getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public boolean isFlag() {
		return flag;
	}
}
