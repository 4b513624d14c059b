/*
 * Chart data: a list of order entries plus one order book summary.
 */
package stockmarket.api;

import app.market2.OrderBookView;
import app.market2.OrderView;

import java.util.List;

public interface StockSeries {
  <T extends OrderView> List<T> getEntries();

  OrderBookView getSummary();
}
