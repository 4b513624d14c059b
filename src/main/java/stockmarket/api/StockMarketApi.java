/*
 * Asynchronous stock market operations. The load methods deliver a Response through their
 * callback. The tag, note and watch methods only send. Buy and sell report completion through a
 * callback.
 */
package stockmarket.api;

import app.messages.HeaderInfo;
import app.market2.MarketFilter;
import app.market2.Period;
import app.market2.StockMarketSlotId;
import app.race.state.SessionState;
import app.util.Callbacks.Callback;

public interface StockMarketApi {
  void loadChart(StockMarketSlotId slotId, Period period, Callback<Response<StockSeries>> callback);

  void loadOrderBook(MarketFilter filter, int hash, Callback<Response<OrderBook>> callback);

  void loadPortfolio(Callback<Response<SessionState>> callback);

  void updateTag(String tag, HeaderInfo.OrderMsg.OrderType listener);

  /**
   * Takes price before quantity.
   */
  void buyStock(StockMarketSlotId slotId, int price, int quantity, Callback<Response> callback);

  void loadHistory(int startPage, Callback<Response<PagedList>> callback);

  void loadForecast(int page, Callback<Response<PagedList>> callback);

  void addWatch(StockMarketSlotId hash, String watchId);

  void loadIndexDetail(int hash, Callback<Response<PagedList>> callback);

  void updateNote(String note, HeaderInfo.OrderMsg.OrderType listener);

  void removeWatch(StockMarketSlotId slotId, String watchId);

  void loadWatchlist(Callback<Response<QuoteResult>> callback);

  /**
   * Parameter order is quantity then price, the reverse of buyStock's price then quantity, so
   * callers must not swap them.
   */
  void sellStock(StockMarketSlotId slotId, int quantity, int price, Callback<Response> callback);
}
