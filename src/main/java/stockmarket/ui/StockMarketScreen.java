/*
 * Shows one stock's candle chart beside its order book summary, with a toolbar for period,
 * refresh, buy and sell. setStock and setChart mark the screen dirty only when their value
 * changes. update then reloads the chart through StockMarketApi, but only when the screen is dirty
 * and a stock is set. The screen stays covered by an overlay until applyChart fills both panels
 * and hides it. showAnimated triggers update, while hideAnimated drops the chart so the next show
 * reloads. Toolbar buy and sell actions reach the StockMarketListener together with the current
 * chart.
 */
package stockmarket.ui;

import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.market2.MarketSlotView;
import app.market2.Period;
import app.market2.StockMarketSlotId;
import app.market2.OrderBookView;
import app.inventory.ItemFactory;
import app.stage.StockMarketStage;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import stockmarket.api.Response;
import stockmarket.api.StockMarketApi;
import stockmarket.api.StockSeries;
import app.ui.stock.candlechart.StockChartPanel;
import app.stockmarket.orderbook.OrderBookPanel;

import java.util.List;

/**
 * Экран торговой площадки. Display stock market window.
 */
public class StockMarketScreen extends BaseScreen<StockMarketStage> {
  /**
   * Must be set through setListener, which also links the listener back to this screen for onBack.
   */
  private StockMarketListener listener;
  private StockMarketSlotId stock;
  /**
   * Null when no chart is set; while it is null, update hides the toolbar's buy and sell buttons.
   */
  private MarketSlotView chart;
  private Period period = Period.PERIOD_24;
  /**
   * Starts true, so the first update after a stock is set loads the chart.
   */
  private boolean dirty = true;

  private StockMarketApi api;
  private StockChartPanel chartView;
  private OrderBookPanel detailView;
  private StockMarketToolbar toolbar;

  /**
   * Instantiates a new Stock market screen.
   *
   * @param stage the stage of stock market window
   */
  public StockMarketScreen(StockMarketStage stage) {
    super(stage);
    this.api = stage.getService();

    addGarageBackground();
    // UI
    chartView = new StockChartPanel();
    detailView = new OrderBookPanel();
    toolbar = new StockMarketToolbar();
    // Runs before bindToolbar registers the toolbar listener, so this initial PERIOD_24 selection
    // cannot trigger update through it.
    toolbar.selectPeriod(period);
    // layout
    contentTable.defaults().space(20);
    // The chart takes the remaining space, the order book is fixed at 710 wide, and the toolbar
    // spans both columns below them.
    contentTable.add(chartView).grow().spaceRight(45f);
    contentTable.add(detailView).growY().width(710f).row();
    contentTable.add(toolbar).growX().height(140f).colspan(2);

    // listeners
    bindToolbar();
  }

  private void bindToolbar() {
    toolbar.setListener(new StockMarketToolbar.ToolbarListener() {
      @Override
      public void onBuy() {
        if (StockMarketScreen.this.listener != null) {
          StockMarketScreen.this.listener.onBuy(chart);
        }
      }

      @Override
      public void onSell() {
        if (StockMarketScreen.this.listener != null) {
          StockMarketScreen.this.listener.onSell(chart);
        }
      }

      @Override
      public void onRefresh() {
        // Refresh forces a reload by setting dirty before update, even when nothing has changed.
        dirty = true;
        update();
      }

      @Override
      public void onPeriodChanged(Period newPeriod) {
        // Reselecting the current period does nothing.
        if (period != newPeriod) {
          period = newPeriod;
          dirty = true;
          update();
        }
      }
    });
  }

  private void applyChart(Response response) {
    // The Response is raw, so this cast relies on the data being the StockSeries built by
    // loadChart.
    StockSeries data = (StockSeries) response.getData();
    OrderBookView summary = data.getSummary();
    List series = data.getEntries();

    detailView.setBook(summary);
    // The scale is read from the stock field when the reply arrives, which can differ from the
    // stock requested if setStock ran in between.
    chartView.setChartScale(stock.getTier());
    chartView.setCandles(series);

    // The only place where the overlay shown by update is hidden.
    getStage().hideOverlay();
  }

  @Override
  public void hideAnimated(Callback callback) {
    super.hideAnimated(callback);

    // Clearing the chart and marking dirty makes the next showAnimated reload the chart.
    if (chart != null) {
      chart = null;
      dirty = true;
    }
  }

  @Override
  public void attachToStage() {
    super.attachToStage();
    this.contentTable.pack();

    getStage().getButtonBar().clearAll();
    getStage().getButtonBar().hideScreenButton(ButtonId.BACK);
    getStage().getButtonBar().hideScreenButton(ButtonId.STOCK_MARKET_USER_INVENTORY);

    getStage().getButtonBar().hideScreenButton(ButtonId.USER_BANK);
    getStage().getButtonBar().hideScreenButton(ButtonId.INFO);
  }

  @Override
  public void showAnimated(Callback callback) {
    super.showAnimated(callback);

    update();
  }

  public void setListener(StockMarketListener listener) {
    super.setCallbacks(listener);
    this.listener = listener;
    listener.panel = this;
  }

  public void setChart(MarketSlotView chart) {
    if (this.chart != chart
        || this.chart != null && !this.chart.getSlotId().equals(chart.getSlotId())) {
      dirty = true;
    }

    this.chart = chart;
  }

  public void setStock(StockMarketSlotId hash) {
    // Same rule as setChart: a new reference marks dirty, and equals is checked only for the same
    // non-null object.
    if (this.stock != hash || this.stock != null && !this.stock.equals(hash)) {
      dirty = true;
    }
    this.stock = hash;
  }

  public void update() {
    // Example: after hideAnimated sets dirty, the update from showAnimated reloads; a second
    // update with nothing changed returns here.
    if (!dirty) {
      return;
    }

    // Dirty is cleared before the stock check, so an update with no stock consumes the flag, and a
    // later setStock must change the value to set it again.
    dirty = false;
    if (stock == null) {
      return;
    }

    String title = "--";
    // If describing the stock throws, the title stays "--".
    try {
      title = ItemFactory.describe(GameAssets.getInstance(), stock.getSlotType(), stock.getBidId());
    } catch (Exception e) {
    }
    chartView.setStatus(title);

    getStage().showOverlay(null);
    // Asynchronous: applyChart runs when the reply arrives, and until then the overlay stays up.
    api.loadChart(stock, period, response -> applyChart(response));

    toolbar.setTradeEnabled(chart != null);
  }

  /**
   * Обработчик событий экрана торговой площадки.
   */
  public static abstract class StockMarketListener implements BaseScreen.ScreenCallbacks {
    /**
     * Set by setListener; onBack dereferences it, so setListener must run before any back action.
     */
    private StockMarketScreen panel;

    @Override
    public void onHidden() {}

    @Override
    public void onShown() {}

    @Override
    public void onAttach() {}

    /**
     * Called when the user wants to buy a stock
     */
    public abstract void onBuy(MarketSlotView chart);

    /**
     * Called when the user wants to sell a stock
     */
    public abstract void onSell(MarketSlotView chart);

    @Override
    public void onBack() {
      this.panel.getStage().closeTopWindow();
    }
  }
}
