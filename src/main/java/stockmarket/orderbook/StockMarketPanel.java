/*
 * Runs the order-book screen: a tab bar, a list area and a paging toolbar. Tab changes, page and
 * filter changes, and row recalls set the dirty flag and call update. Update shows the stage
 * overlay, fades the current list out and loads the page for the active tab from StockMarketApi.
 * It then fills the matching view and toolbar, swaps that view into the list cell and fades it in.
 * The flag makes repeated update calls cheap, since only a change since the last load triggers a
 * new one.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;

import app.stage.StockMarketStage;
import app.core.game.screen.menu.BaseScreen;
import stockmarket.api.PagedList;
import stockmarket.api.Response;
import stockmarket.api.StockMarketApi;
import app.shop.ui.items.StockMarketToolbar;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.game.core.GameUtils;
import app.market2.StockMarketSlotId;
import app.market2.StockOrderView;
import app.util.Callbacks;

public class StockMarketPanel extends BaseScreen<StockMarketStage> {

    private PanelListener listener;
    private OrderTab tab = OrderTab.ASKS;
    /**
     * Starts true so the first update after showing always loads.
     */
    private boolean dirty = true;
    private StockMarketApi market;

    private TabBar tabBar;
    private OrderList orderList;
    private OrderBookView historyList;
    private StockMarketToolbar inputPanel;
    private Cell<OrderList> listCell;


    public StockMarketPanel(StockMarketStage stage) {
        super(stage);
        market = stage.getService();
        addGarageBackground();

        tabBar = new TabBar();
        orderList = new OrderList(market);
        historyList = new OrderBookView(market);
        inputPanel = new StockMarketToolbar();

        inputPanel.setControlsVisible(false);

        contentTable.add(tabBar).growX().height(146).row();
        listCell = contentTable.add(orderList).grow();
        contentTable.row();
        contentTable.add(inputPanel).growX().height(130).row();

        bindListeners();

        // Both lists start fully transparent at zero duration, and they become visible only
        // through the fade after a load.
        GameUtils.fadeOut(orderList, 0, null);
        GameUtils.fadeOut(historyList, 0, null);

    }

    private void bindListeners() {
        tabBar.setListener(selected -> onTabChanged(selected));
        inputPanel.setListener(new StockMarketToolbar.ToolbarListener() {
            @Override
            public void onPageChanged(int page) {
                dirty = true;
                update();
            }

            @Override
            public void onFilter() {
                dirty = true;
                update();
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public void onToggle(boolean enabled) {

            }
        });
        orderList.setListener(new OrderList.OrderListListener() {
            @Override
            public void onRowSelected(StockOrderView order) {
                // The chart request is reported as a slot id of tier, item type and level, not as
                // the order itself.
                StockMarketSlotId slotId = new StockMarketSlotId(order.getTier(), order.getKey().getType(), order.getKey().getLevel());
                if (listener != null) {
                    listener.onOrderSelected(slotId);
                }
            }

            @Override
            public void onRowChanged(StockOrderView order) {
                dirty = true;
                update();
            }
        });
    }

    /**
     * Each tab has its own API call, all using the toolbar's current selection, and onDone runs
     * once the response has been shown. The tab bar's checked button and header switch at request
     * time, before any response arrives.
     */
    private void loadOrders(Callbacks.Action2 onDone) {
        switch (tab) {
            case ASKS:
                market.loadHistory(inputPanel.getSelection(), response -> onAskLoaded(onDone, response));
                break;
            case BIDS:
                market.loadForecast(inputPanel.getSelection(), response -> onBidLoaded(onDone, response));
                break;
            case HISTORY:
                market.loadIndexDetail(inputPanel.getSelection(), response -> onHistoryLoaded(onDone, response));
                break;
        }
        tabBar.setActiveTab(tab);
    }

    /**
     * Hides the overlay that update showed, then writes the page's size and page number back into
     * the toolbar so its controls match what was loaded.
     */
    private void showOrders(Response<PagedList> response, OrderListView view) {
        getStage().hideOverlay();
        PagedList page = response.getData();
        view.setOrders(page.getItems());
        inputPanel.setSelection(page.getPageSize());
        inputPanel.setFilter(page.getPage());
        inputPanel.update();
    }

    /**
     * Reselecting the current tab leaves dirty unchanged, so update only reloads if something else
     * already marked the data stale.
     */
    private void onTabChanged(OrderTab selected) {
        if(tab != selected) {
            dirty = true;
        }
        tab = selected;
        update();
    }

    /**
     * Asks and bids both fill orderList; only history uses historyList.
     */
    private void onAskLoaded(Callbacks.Action2 onDone, Response<PagedList> response) {
        showOrders(response, orderList);
        listCell.setActor(orderList);
        onDone.run();
    }
    private void onBidLoaded(Callbacks.Action2 onDone, Response<PagedList> response) {
        showOrders(response, orderList);
        listCell.setActor(orderList);
        onDone.run();
    }

    private void onHistoryLoaded(Callbacks.Action2 onDone, Response<PagedList> response) {
        showOrders(response, historyList);
        listCell.setActor(historyList);
        onDone.run();
    }

    /**
     * Fades in, over 0.1 s, whichever list the finished load placed in listCell; used as the
     * completion step of reloadAndFadeOut.
     */
    private void fadeOutCurrent() {
        Actor actor = listCell.getActor();
        if(actor != null) {
            GameUtils.fadeIn(actor, 0.1f, null);
        }
    }
    private void fadeInCurrent() {
        Actor actor = listCell.getActor();
        if(actor != null) {
            GameUtils.fadeIn(actor, 0.1f, null);
        }
    }

    /**
     * Called once the old list has faded out, so the new data appears only after that fade
     * completes.
     */
    private void reloadAndFadeOut() {
        loadOrders(() -> fadeOutCurrent());
    }


    /**
     * Marks the data stale and resets the bottom button bar to back, inventory, bank and info.
     */
    @Override
    public void attachToStage() {
        super.attachToStage();
        dirty = true;
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.STOCK_MARKET_USER_INVENTORY);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().showScreenButton(ButtonId.INFO);
    }

    /**
     * Forces a reload every time the screen is shown.
     */
    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        dirty = true;
        update();
    }

    /**
     * Clearing dirty before the asynchronous load means that calls arriving while it runs return
     * at once, unless something marks the data stale again. The current list fades out over 0.1 s
     * before the reload starts.
     */
    public void update() {
        if(!dirty) return;

        dirty = false;
        getStage().showOverlay(null);
        Actor actor = listCell.getActor();
        if(actor == null) {
            loadOrders(() -> fadeInCurrent());
        } else {
            GameUtils.fadeOut(actor, 0.1f, () -> reloadAndFadeOut());
        }
    }
    /**
     * Gives the listener a back-link to this panel, which onBack needs. A null listener throws
     * NullPointerException here, and a PanelListener whose onBack runs before registration fails
     * with a null panel.
     */
    public void setListener(PanelListener listener) {
        super.setCallbacks(listener);
        this.listener = listener;
        listener.panel = this;
    }

    /**
     * Screen callbacks with a default back action that closes the stage's top window; subclasses
     * only supply onOrderSelected.
     */
    public static abstract class PanelListener implements BaseScreen.ScreenCallbacks {

        private StockMarketPanel panel;
        @Override
        public void onBack() {
            panel.getStage().closeTopWindow();
        }
        @Override
        public void onAttach() {

        }
        @Override
        public void onHidden() {

        }
        @Override
        public void onShown() {

        }

        public abstract void onOrderSelected(StockMarketSlotId slotId);
    }

}
