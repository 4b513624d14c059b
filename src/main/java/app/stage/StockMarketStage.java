/*
 * Runs the stock market hub: a shop list, a chart screen and an order list as filled windows, plus
 * dialogs for orders, holdings and info. Pools owned by this stage are registered with Pools for
 * its row and chart widget types and cleared again in onHide. Network work goes through a
 * StockMarketApi built for this stage; each callback receives a Response and checks isReady before
 * using it. Shop items and the chart screen open the two order dialogs, whose confirm listeners
 * send the orders, while MBassador messages handled by the @Handler methods open the info,
 * inventory and history views.
 */
package app.stage;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.ReflectionPool;

import lobby.net.messages.InfoButtonClickedEvent;
import lobby.net.messages.StockMarketHistoryClickedEvent;
import lobby.net.messages.StockMarketInventoryClickedEvent;
import app.ui.stock.candlechart.CandleBar;
import app.stockmarket.orderbook.OrderBookRow;
import ui.stockmarket.order.SellOrderDialog;
import ui.stockmarket.order.BuyOrderDialog;
import stockmarket.orderbook.OrderRow;
import stockmarket.orderbook.OrderListRow;
import stockmarket.orderbook.StockMarketPanel;
import stockmarket.ui.deals.InventoryWindow;
import stockmarket.ui.StockMarketScreen;
import stockmarket.about.AboutPanel;
import stockmarket.api.StockMarketApi;
import stockmarket.api.Response;
import stockmarket.api.QuoteResult;
import stockmarket.api.impl.StockMarketApiImpl;
import app.shop.ui.items.StockLotPanel;
import app.shop.ui.items.ShopPanel;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.stockmarket.NotificationHelper;
import app.market2.MarketSlotView;
import app.market2.EntryHolder;
import app.market2.StockMarketSlotId;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.GameApp;
import app.GameAssets;

import net.engio.mbassy.listener.Handler;

public class StockMarketStage extends HubScreen {
    /**
     * Each ReflectionPool starts with capacity 32 and builds new instances by reflection when it
     * is empty.
     */
    private final Pool<OrderBookRow> tickerPool = new ReflectionPool<>(OrderBookRow.class, 32);
    private final Pool<CandleBar> detailPool = new ReflectionPool<>(CandleBar.class, 32);
    private final Pool<StockLotPanel> newsPool = new ReflectionPool<>(StockLotPanel.class, 32);
    private final Pool<OrderListRow> holdingPool = new ReflectionPool<>(OrderListRow.class, 32);
    private final Pool<OrderRow> pricePool = new ReflectionPool<>(OrderRow.class, 32);

    /**
     * Created with this stage and handed out to the panels through getService.
     */
    private StockMarketApi service;

    private InventoryWindow marketDialog;
    private AboutPanel infoPanel;
    /**
     * buyPanel holds the SellOrderDialog, which openBuyPanel fills and whose listener calls
     * buyStock; sellPanel holds the BuyOrderDialog, used the same way for sell orders.
     */
    private SellOrderDialog buyPanel;
    private BuyOrderDialog sellPanel;

    private ShopPanel shopPanel;
    private StockMarketScreen stockMarketScreen;
    private StockMarketPanel stockMarketPanel;

    public StockMarketStage(BaseParticleScreen screenContext) {
        super(screenContext, true);

        // Register the stage's pools globally so Pools.obtain uses them
        Pools.set(OrderBookRow.class, tickerPool);
        Pools.set(CandleBar.class, detailPool);
        Pools.set(StockLotPanel.class, newsPool);
        Pools.set(OrderListRow.class, holdingPool);
        Pools.set(OrderRow.class, pricePool);

        setPageName("StockMarketStage");

        // The API gets this stage before any window exists; setupListeners runs last because it
        // wires every panel and dialog built above.
        service = new StockMarketApiImpl(this);

        marketDialog = InventoryWindow.create();
        infoPanel = AboutPanel.create();
        buyPanel = new SellOrderDialog();
        sellPanel = new BuyOrderDialog();

        shopPanel = new ShopPanel(this);
        // All three windows are added here, but only shopPanel is shown at first, in
        // updateViewport.
        addFilledWindow(shopPanel);

        stockMarketScreen = new StockMarketScreen(this);
        addFilledWindow(stockMarketScreen);

        stockMarketPanel = new StockMarketPanel(this);
        addFilledWindow(stockMarketPanel);

        setupListeners();
    }

    private void loadMarket() {
        // The overlay covers the stage until the response arrives; onMarketLoaded hides it before
        // checking the result, so a failed load still clears it.
        showOverlay(null);
        service.loadPortfolio(response -> onMarketLoaded(response));
    }

    private void onMarketLoaded(Response response) {
        hideOverlay();
        // A failed response leaves the inventory window open.
        if (!response.isReady()) return;

        marketDialog.hide();
    }

    private void showStockInfo(Response response) {
        hideOverlay();
        if (!response.isReady()) return;

        // The payload is cast to QuoteResult, since this method is reached only from the watchlist
        // request in onInventory.
        QuoteResult result = (QuoteResult) response.getData();
        EntryHolder quote = result.getQuote();

        // Fills the inventory window with the quote and shows it; confirming that window later
        // calls loadMarket.
        marketDialog.setDeals(quote);
        marketDialog.showOnStage(this);
    }

    private void setupListeners() {

        buyPanel.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            // Chooses the success or failure text by isReady and shows it as a notification on
            // this stage.
            private void showResult(Response response) {
                if (response.isReady()) {
                    NotificationHelper.show(StockMarketStage.this, GameAssets.getInstance().getString("L_STOCKMARKET_BUY_SUCCESS"));
                } else {
                    NotificationHelper.show(StockMarketStage.this, GameAssets.getInstance().getString("L_STOCKMARKET_BUY_FAIL"));
                }
            }

            @Override
            public void onNegative() {
                // The negative button sends the order. Item, quantity and price are read before
                // the dialog hides, and buyStock takes price before quantity. The dialog closes at
                // once without waiting for the response.
                MarketSlotView item = buyPanel.getItem();
                int quantity = buyPanel.getQuantity();
                int price = buyPanel.getPrice();

                service.buyStock(item.getSlotId(), price, quantity, response -> showResult(response));
                buyPanel.hide();
            }

            @Override
            public void onPositive() {
                // The positive button only closes the dialog and sends nothing.
                buyPanel.hide();
            }
        });

        sellPanel.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            private void showResult(Response response) {
                if (response.isReady()) {
                    NotificationHelper.show(StockMarketStage.this, GameAssets.getInstance().getString("L_STOCKMARKET_SELL_SUCCESS"));
                } else {
                    NotificationHelper.show(StockMarketStage.this, GameAssets.getInstance().getString("L_STOCKMARKET_SELL_FAIL"));
                }
            }

            @Override
            public void onNegative() {
                // Same flow as the buy dialog, except that sellStock takes quantity before price.
                MarketSlotView item = sellPanel.getItem();
                int quantity = sellPanel.getQuantity();
                int price = sellPanel.getPrice();

                service.sellStock(item.getSlotId(), quantity, price, response -> showResult(response));
                sellPanel.hide();
            }

            @Override
            public void onPositive() {
                sellPanel.hide();
            }
        });

        // Confirming the inventory window reloads the portfolio.
        marketDialog.setConfirmListener(() -> loadMarket());
        shopPanel.setListener(new ShopPanel.ShopPanelListener() {
            @Override
            public void onBack() {
                // Back leaves the market for a new map screen.
                GameApp.getInstance().switchScreen(new MapScreen(GameApp.getInstance()));
            }

            @Override
            public void onItemHeld(MarketSlotView slot) {
                // Holding an item opens the buy dialog, releasing it opens the sell dialog, and a
                // plain selection shows its chart.
                StockMarketStage.this.openBuyPanel(slot);
            }

            @Override
            public void onItemSelected(MarketSlotView slot) {
                // The chart screen gets both the slot id and the slot itself before it is shown.
                stockMarketScreen.setStock(slot.getSlotId());
                stockMarketScreen.setChart(slot);
                showWindow(stockMarketScreen);
            }

            @Override
            public void onItemReleased(MarketSlotView slot) {
                StockMarketStage.this.openSellPanel(slot);
            }
        });
        stockMarketScreen.setListener(new StockMarketScreen.StockMarketListener() {
            @Override
            public void onBuy(MarketSlotView slot) {
                StockMarketStage.this.openBuyPanel(slot);
            }

            @Override
            public void onSell(MarketSlotView slot) {
                StockMarketStage.this.openSellPanel(slot);
            }
        });
        stockMarketPanel.setListener(new StockMarketPanel.PanelListener() {
            @Override
            public void onOrderSelected(StockMarketSlotId slotId) {
                // An order selection gives the chart screen only the slot id, without calling
                // setChart.
                stockMarketScreen.setStock(slotId);
                showWindow(stockMarketScreen);
            }
        });
    }

    /**
     * Quantity is reset to 1 and totals are recomputed before showing, so a dialog reused for
     * another slot does not keep the previous quantity.
     */
    public void openBuyPanel(MarketSlotView slot) {
        buyPanel.setItem(slot);
        buyPanel.setQuantity(1);
        buyPanel.updateTotals();
        buyPanel.showOnStage(this);
    }

    public StockMarketApi getService() {
        return service;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Clearing drops the pooled instances, but the pools stay registered with Pools.
        tickerPool.clear();
        detailPool.clear();
        newsPool.clear();
        holdingPool.clear();
        pricePool.clear();
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // The shop list is the first window shown once the viewport is set up.
        showWindow(shopPanel);
    }


    /**
     * Does for the sell dialog what openBuyPanel does for the buy dialog.
     */
    public void openSellPanel(MarketSlotView slot) {
        sellPanel.setItem(slot);
        sellPanel.setQuantity(1);
        sellPanel.updateTotals();
        sellPanel.showOnStage(this);
    }


    @Handler
    public void onInfo(InfoButtonClickedEvent event) {
        infoPanel.showOnStage(this);
    }

    @Handler
    public void onInventory(StockMarketInventoryClickedEvent message) {
        // Shows the overlay and requests the watchlist; showStockInfo hides the overlay and fills
        // the inventory window.
        showOverlay(null);
        service.loadWatchlist(response -> showStockInfo(response));
    }

    @Handler
    public void onInfo(StockMarketHistoryClickedEvent event) {
        // The history message shows the order list panel.
        showWindow(stockMarketPanel);
    }
}
