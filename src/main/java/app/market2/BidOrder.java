/*
 * Fixes the order type to BID; all other order data comes from StockOrder.
 */
package app.market2;

import app.messages.HeaderInfo.OrderMsg.OrderType;

/**
 * Ордер с типом = запрос
 */
public class BidOrder extends StockOrder {

	@Override
	public OrderType getType() {
		return OrderType.BID;
	}

}
