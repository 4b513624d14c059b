/*
 * Shows the market screen: a category tab bar, the ItemListView of orders and a toolbar. A dirty
 * flag decides what refresh does. Tab, page, filter and toggle changes, plus filter-window apply
 * and clear, set the flag. A dirty refresh loads the order book from StockMarketApi with the
 * shared filter object, keyed by the tab's label, behind a stage overlay. A clean refresh only
 * updates the rows already shown. The response fills the items array handed to the list, updates
 * the toolbar, and row events pass straight through to ShopPanelListener.
 */
package app.shop.ui.items;

import com.badlogic.gdx.utils.Array;

import app.chat.counter.CurrencyType;
import app.core.game.screen.menu.BaseScreen;
import app.market2.Category;
import app.market2.MarketFilter;
import app.market2.MarketSlotView;
import app.stage.StockMarketStage;
import app.ui.menu.ButtonId;
import app.ui.stockmarket.filter.VinylMarketFilterWindow;
import app.ui.widgets2.Callback;
import stockmarket.api.OrderBook;
import stockmarket.api.Response;
import stockmarket.api.StockMarketApi;

public class ShopPanel extends BaseScreen<StockMarketStage> {

    private ShopPanelListener listener;

    private Category currentTab = Category.UPGRADES;
    private CurrencyType currency = CurrencyType.SILVER;
    /**
     * The flag starts true so the first update, from showAnimated or setTab, performs a load.
     */
    private boolean dirty = true;
    private VinylMarketFilterWindow popup = new VinylMarketFilterWindow();
    private Array<MarketSlotView> items = new Array<>();
    /**
     * This is the filter object created by the filter window. The toolbar toggle, the window and
     * every load all share it, so window edits take effect on the next dirty refresh.
     */
    private MarketFilter cart;
    private StockMarketApi shopService;

    /* Sub panels */
    private InventoryTabsPanel tabBar;
    private ItemListView itemList;
    private StockMarketToolbar controlBar;

    public ShopPanel(StockMarketStage stage) {
        super(stage);

        cart = popup.createFilterProperty();

        shopService = stage.getService();

        addGarageBackground();

        tabBar = new InventoryTabsPanel();
        itemList = new ItemListView();
        controlBar = new StockMarketToolbar();

        contentTable.add(tabBar).growX().height(146).row();
        contentTable.add(itemList).grow().row();
        contentTable.add(controlBar).growX().height(130).row();

        bindListeners();
    }


    private void bindListeners() {
        tabBar.setTabListener((id) -> {
            onTabChanged(id);
        });

        controlBar.setListener(new StockMarketToolbar.ToolbarListener() {
            @Override
            public void onRefresh() {
                // The refresh button opens the filter window over the stage instead of reloading.
                // Loading waits for apply or dismiss.
                popup.setFilterSource(cart);
                popup.showOnStage(getStage());
            }

            @Override
            public void onPageChanged(int page) {
                dirty = true;
                refresh(controlBar.getSelection());
            }

            @Override
            public void onFilter() {
                dirty = true;
                update();
            }

            @Override
            public void onToggle(boolean b) {
                // The toggle writes straight into the shared filter before marking dirty, so the
                // reload that update triggers already uses it.
                cart.setUseSlotFilter(b);
                dirty = true;
                update();
            }
        });

        itemList.setListener(new ItemListView.ItemListListener() {
            @Override
            public void onItemSelected(MarketSlotView item) {
                if (listener != null) {
                    listener.onItemSelected(item);
                }
            }

            @Override
            public void onItemHeld(MarketSlotView item) {
                if (listener != null) {
                    listener.onItemHeld(item);
                }
            }

            @Override
            public void onItemReleased(MarketSlotView item) {
                if (listener != null) {
                    listener.onItemReleased(item);
                }
            }
        });

        popup.setListener(new VinylMarketFilterWindow.FilterListener() {
            @Override
            public void onApply() {
                popup.hide();
                dirty = true;
                update();
            }

            @Override
            public void onClear() {
                // Clearing resets the filters and marks dirty but does not reload. The reload
                // comes from the next update, for example onDismiss.
                popup.resetFilters();
                dirty = true;
            }

            @Override
            public void onDismiss() {
                // Dismiss does not set dirty, so it reloads only if a clear or another change left
                // the flag set, and otherwise just refreshes the rows.
                update();
            }
        });
    }

    private void onTabChanged(Category tabId) {
        setTab(tabId);
    }

    private void onShopLoaded(Response<OrderBook> response) {
        // If the response is not ready, the list and toolbar keep their previous contents, but the
        // overlay below is still hidden.
        if (response.isReady()) {
            items.clear();

            // The book's total goes into the toolbar selection, which update() later reads back as
            // the page argument to refresh.
            controlBar.setSelection(response.getData().getTotal());
            controlBar.setFilter(response.getData().getStockId());
            controlBar.update();

            for (MarketSlotView i : response.getData().getOrders()) {
                items.add(i);
            }

            // The same items array is cleared and refilled on each load, and ItemListView reads it
            // only when its fade-out finishes.
            itemList.setItems(items);
            itemList.update();
        }

        getStage().hideOverlay();
    }

    private void loadShop(Category category, CurrencyType type, int page) {
        getStage().showOverlay(null);

        // The tab's label is written into the shared filter before the request so the book is
        // fetched for the current category.
        cart.setKey(category.getLabel());

        shopService.loadOrderBook(cart, page, response -> {
            onShopLoaded(response);
        });
    }


    @Override
    public void attachToStage() {
        super.attachToStage();

        // Update screen header
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
        getStage().getButtonBar().showScreenButton(ButtonId.STOCK_MARKET_USER_INVENTORY);
        getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
        getStage().getButtonBar().showScreenButton(ButtonId.INFO);
        getStage().getButtonBar().showScreenButton(ButtonId.STOCK_MARKET_HISTORY);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);

        update(); // force an update
    }

    public void setTab(Category tab) {
        if (currentTab != tab) {
            dirty = true;
            // The toolbar filter is reset to 0 only when the tab actually changes. Selecting the
            // same tab keeps both the filter and the dirty state.
            controlBar.setFilter(0);
        }

        currentTab = tab;

        update(); // always update on tab change
    }

    public void setListener(final ShopPanelListener listener) {
        super.setCallbacks(listener);

        this.listener = listener;
        // The callbacks object is linked back to this screen through its owner field. A null
        // listener would fail here.
        this.listener.owner = this;
    }

    public void refresh(int page) {
        // Not dirty: only refresh the visible rows
        if (!dirty) {
            itemList.update();
            return;
        }

        // The flag is cleared before the request starts, so further refresh calls while it is in
        // flight only update rows instead of starting another load.
        dirty = false;

        controlBar.setToggleState(cart);
        loadShop(currentTab, currency, page);
        // The tab bar selection is synced after the load is requested, so a tab set
        // programmatically through setTab is also highlighted.
        tabBar.setSelectedTab(currentTab);
    }

    public void update() {
        refresh(controlBar.getSelection());
    }


    /**
     * The screen lifecycle callbacks default to doing nothing, and subclasses must handle the
     * three item events forwarded from the list rows.
     */
    public static abstract class ShopPanelListener implements BaseScreen.ScreenCallbacks {
        private ShopPanel owner;

        @Override
        public void onAttach() {

        }

        @Override
        public void onHidden() {

        }

        @Override
        public void onShown() {

        }

        public abstract void onItemHeld(MarketSlotView item);

        public abstract void onItemSelected(MarketSlotView item);

        public abstract void onItemReleased(MarketSlotView item);
    }

}
