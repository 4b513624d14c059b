/*
 * Declares the one call that hands a view a list of orders to show.
 */
package stockmarket.orderbook;

import app.market2.StockOrderView;

import java.util.List;

public interface OrderListView {
	void setOrders(List<StockOrderView> orders);
}
