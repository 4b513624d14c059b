/*
 * Bridges StockMarketApi to the user session held by GameApp. Each load method sends a request
 * through the session with a GuardedTask built on the stage. When the reply packet arrives, it
 * decodes the reply into market model objects, wraps them in a Response and passes that to the
 * caller's callback. Tag, note and watch calls forward straight to the session with no reply
 * handling. Buy and sell call the callback as soon as the send returns, or show the error on the
 * stage if it throws GameException. Decoding failures go to the task owner's reportError instead
 * of the callback.
 */
package stockmarket.api.impl;

import app.messages.HeaderInfo;
import app.GameApp;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.market2.EntryList;
import app.market2.MarketFilter;
import app.market2.MarketSlotIndex;
import app.market2.OrderBookView;
import app.market2.OrderData;
import app.market2.OrderList;
import app.market2.OrderSlotList;
import app.market2.Period;
import app.market2.StockMarketSlot;
import app.market2.StockMarketSlotId;
import app.race.state.SessionState;
import app.stage.BaseStage;
import app.util.Callbacks.Callback;
import com.google.protobuf.InvalidProtocolBufferException;
import net.ixvevel.Packet;
import stockmarket.api.OrderBook;
import stockmarket.api.PagedList;
import stockmarket.api.QuoteResult;
import stockmarket.api.Response;
import stockmarket.api.StockMarketApi;
import stockmarket.api.StockSeries;

import java.util.Collection;
import java.util.List;

public class StockMarketApiImpl implements StockMarketApi {
  /**
   * Passed to every GuardedTask, and the target of showBattleError when a buy or sell send fails.
   */
  private BaseStage stage;

  public StockMarketApiImpl(BaseStage stage) {
    this.stage = stage;
  }

  @Override
  public void loadChart(StockMarketSlotId slotId, Period period,
      Callback<Response<StockSeries>> callback) {
    // Nothing is returned here; the callback fires only from onSuccess, once the reply packet
    // arrives.
    GameApp.getInstance().getUserSession()
        .requestChart(slotId, period, 24, 20,
            new GuardedTask(stage) {
              @Override
              public void onSuccess(Packet packet) {
                try {
                  // The packet holds two byte blocks read in this order: the order list, then the
                  // order book summary. Swapping the reads would parse each block with the wrong
                  // message type.
                  byte[] ordersData = packet.readBytes();
                  byte[] bookData = packet.readBytes();

                  OrderList orders = new OrderList();
                  orders.readFrom(HeaderInfo.OrderListMsg.parseFrom(ordersData));

                  app.market2.OrderBook summary = new app.market2.OrderBook();
                  summary.readFrom(HeaderInfo.OrderBookMsg.parseFrom(bookData));

                  // The anonymous series captures the decoded list and summary, and getEntries
                  // asks orders for its list on each call.
                  StockSeries series = new StockSeries() {
                    @Override
                    public List<OrderData> getEntries() {
                      return orders.getOrders();
                    }

                    @Override
                    public OrderBookView getSummary() {
                      return summary;
                    }
                  };

                  Response<StockSeries> response = new Response<>();
                  response.setData(series);
                  // setBusy(false) leaves ready true, which is already the Response default.
                  response.setBusy(false);

                  callback.accept(response);
                } catch (InvalidProtocolBufferException ex) {
                  owner.reportError(ex);
                }
              }
            });
  }

  @Override
  public void loadOrderBook(MarketFilter filter, int hash,
      Callback<Response<OrderBook>> callback) {
    // Keyed by hash and filter; the reply carries a single SlotIndexMsg block.
    GameApp.getInstance().getUserSession()
        .requestOrderBook(hash, filter,
            new GuardedTask(stage) {
              @Override
              public void onSuccess(Packet packet) {
                try {
                  HeaderInfo.SlotIndexMsg proto =
                      HeaderInfo.SlotIndexMsg.parseFrom(packet.readBytes());
                  MarketSlotIndex index = new MarketSlotIndex();
                  index.readFrom(proto);

                  OrderBook orderBook = new OrderBook() {
                    @Override
                    public int getStockId() {
                      // The stock id is the hash the caller passed in, not a value read from the
                      // reply.
                      return hash;
                    }

                    @Override
                    public Collection<StockMarketSlot> getOrders() {
                      return index.getSlots();
                    }

                    @Override
                    public int getTotal() {
                      return index.getTotalCount();
                    }
                  };

                  Response<OrderBook> response = new Response<>();
                  response.setData(orderBook);
                  response.setBusy(false);

                  callback.accept(response);
                } catch (Exception ex) {
                  owner.reportError(ex);
                }
              }
            });
  }

  @Override
  public void loadPortfolio(Callback<Response<SessionState>> callback) {
    GameApp.getInstance()
        .getUserSession()
        .requestPortfolio(
            new GuardedTask(stage) {
              @Override
              public void onSuccess(Packet packet) {
                try {
                  // Decoding goes through the session's parseSession, which reads the packet
                  // itself rather than a separate byte block.
                  SessionState portfolio = GameApp.getInstance().getUserSession()
                      .parseSession(packet);
                  // No setBusy call is needed, since a Response starts with ready set to true.
                  Response<SessionState> response = new Response<>();
                  response.setData(portfolio);

                  callback.accept(response);
                } catch (Exception ex) {
                  owner.reportError(ex);
                }
              }
            });
  }

  @Override
  public void updateTag(String tag, HeaderInfo.OrderMsg.OrderType listener) {
    // Send-only: there is no reply handling and no callback.
    GameApp.getInstance().getUserSession().sendTagUpdate(tag, listener);
  }

  @Override
  public void buyStock(StockMarketSlotId slotId, int price, int quantity,
      Callback<Response> callback) {
    try {
      // The callback runs as soon as sendBuy returns, before any server reply, and its Response
      // carries no data; it only signals that the send did not throw.
      GameApp.getInstance().getUserSession().sendBuy(slotId, price, quantity);
      Response response = new Response<>();
      response.setBusy(false);
      callback.accept(response);
    } catch (GameException ex) {
      stage.showBattleError(ex);
    }
  }

  @Override
  public void loadHistory(int startPage, Callback<Response<PagedList>> callback) {
    GameApp.getInstance().getUserSession()
        .requestHistory(startPage, new GuardedTask(stage) {
          @Override
          public void onSuccess(Packet packet) {
            try {
              // One OrderSlotMsg block is decoded into an OrderSlotList. Its items become the
              // PagedList items, and the page and page size fields are filled from the list's
              // total count and sequence.
              byte[] data = packet.readBytes();
              OrderSlotList history = new OrderSlotList<>();
              history.readFrom(HeaderInfo.OrderSlotMsg.parseFrom(data));

              PagedList paged = new PagedList<>();
              paged.setItems(history.getItems());
              paged.setPage(history.getTotalCount());
              paged.setPageSize(history.getSequence());


              Response response = new Response<>();
              response.setBusy(false);
              response.setData(paged);

              callback.accept(response);
            } catch (InvalidProtocolBufferException ex) {
              owner.reportError(ex);
            }
          }
        });
  }

  @Override
  public void loadForecast(int startPage, Callback<Response<PagedList>> callback) {
    GameApp.getInstance().getUserSession()
        .requestForecast(startPage, new GuardedTask(stage) {
          @Override
          public void onSuccess(Packet packet) {
            try {
              // Same decode path as loadHistory; only the session request differs.
              byte[] data = packet.readBytes();
              OrderSlotList forecast = new OrderSlotList<>();
              forecast.readFrom(HeaderInfo.OrderSlotMsg.parseFrom(data));

              PagedList paged = new PagedList<>();
              paged.setItems(forecast.getItems());
              paged.setPage(forecast.getTotalCount());
              paged.setPageSize(forecast.getSequence());


              Response response = new Response<>();
              response.setBusy(false);
              response.setData(paged);

              callback.accept(response);
            } catch (InvalidProtocolBufferException ex) {
              owner.reportError(ex);
            }
          }
        });
  }

  @Override
  public void addWatch(StockMarketSlotId hash, String watchId) {
    GameApp.getInstance().getUserSession().addWatch(hash, watchId);
  }

  @Override
  public void loadIndexDetail(int hash, Callback<Response<PagedList>> callback) {
    GameApp.getInstance().getUserSession()
        .requestIndexDetail(hash, new GuardedTask(stage) {
          @Override
          public void onSuccess(Packet packet) {
            try {
              // Same decode path as loadHistory, but requested by hash instead of by page.
              byte[] data = packet.readBytes();
              OrderSlotList indexDetail = new OrderSlotList<>();
              indexDetail.readFrom(HeaderInfo.OrderSlotMsg.parseFrom(data));

              PagedList paged = new PagedList<>();
              paged.setItems(indexDetail.getItems());
              paged.setPage(indexDetail.getTotalCount());
              paged.setPageSize(indexDetail.getSequence());


              Response response = new Response<>();
              response.setBusy(false);
              response.setData(paged);

              callback.accept(response);
            } catch (InvalidProtocolBufferException ex) {
              owner.reportError(ex);
            }
          }
        });
  }

  @Override
  public void updateNote(String note, HeaderInfo.OrderMsg.OrderType listener) {
    GameApp.getInstance().getUserSession().sendNoteUpdate(note, listener);
  }

  @Override
  public void removeWatch(StockMarketSlotId slotId, String watchId) {
    // Send-only, like addWatch; the slot id and watch id pass through unchanged.
    GameApp.getInstance().getUserSession().removeWatch(slotId, watchId);
  }

  @Override
  public void loadWatchlist(Callback<Response<QuoteResult>> callback) {
    GameApp.getInstance().getUserSession().requestWatchlist(
        new GuardedTask(stage) {
          @Override
          public void onSuccess(Packet packet) {
            try {
              // The reply is one EntryListMsg block, decoded into an EntryList that becomes the
              // QuoteResult's quote.
              byte[] data = packet.readBytes();
              QuoteResult watchlist = new QuoteResult();

              EntryList quotes = new EntryList();
              quotes.readFrom(HeaderInfo.EntryListMsg.parseFrom(data));


              watchlist.setQuote(quotes);

              Response<QuoteResult> response = new Response<>();
              response.setData(watchlist);
              response.setBusy(false);

              callback.accept(response);
            } catch (InvalidProtocolBufferException ex) {
              owner.reportError(ex);
            }
          }
        });
  }

  @Override
  public void sellStock(StockMarketSlotId slotId, int quantity, int price,
      Callback<Response> callback) {
    try {
      // The session call also takes quantity before price. As with buyStock, the callback fires
      // right after the send, and a GameException skips it and shows the error on the stage.
      GameApp.getInstance().getUserSession().sendSell(slotId, quantity, price);
      Response response = new Response<>();
      response.setBusy(false);
      callback.accept(response);
    } catch (GameException ex) {
      stage.showBattleError(ex);
    }
  }
}
