/*
 * Read-only view of one stock's order slots and their total count.
 */
package stockmarket.api;

import app.market2.MarketSlotView;

import java.util.Collection;

public interface OrderBook {
  int getStockId();

  <T extends MarketSlotView> Collection<T> getOrders();

  int getTotal();
}
