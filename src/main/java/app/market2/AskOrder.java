/*
 * Fixes the order type to ASK; all other order data comes from StockOrder.
 */
package app.market2;

import app.messages.HeaderInfo.OrderMsg.OrderType;

/**
 * Ордер с типом = предложение
 */
public class AskOrder extends StockOrder {

	@Override
	public OrderType getType() {
		return OrderType.ASK;
	}

}
