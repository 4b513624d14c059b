/*
 * Runs the market page. A list view and a chart view share the content area. Three trade actions
 * (buy, sell, recall) each fetch listings for the current mode. selectMode picks the action for a
 * MarketMode and refreshes; the action's submitTrade reports back through loadTask, which fills
 * the list from the parsed order book. Two category filters are kept in filterValues and sent with
 * every request. setInitialState must run before updateViewport, which applies the start mode and
 * filter.
 */
package app.stage;

import app.GameApp;
import app.game.core.GuardedTask;
import i.b.c.r0.c1.d0.g.item.ItemActionEvent;
import i.b.c.r0.c1.d0.g.item.ItemHolder;
import i.b.c.r0.c1.d0.g.item.ItemSelectEvent;
import i.b.c.r0.c1.d0.g.item.ListingHolder;
import app.market.ui.MarketScreen;
import app.messages.ItemTypes;
import app.net.market.MarketFilter;
import app.net.market.MarketListing;
import app.net.market.MarketOrderBook;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.ui.menu.ButtonId;
import market.mode.MarketMode;
import market.trade.BuyAction;
import market.trade.MarketAction;
import market.trade.RecallAction;
import market.trade.SellAction;
import app.error.GameException;
import net.ixvevel.Packet;
import ui.garage.inventory.slot.SlotState;

import net.engio.mbassy.listener.Handler;

public class MarketStage extends HubScreen {
	private MarketAction currentTab;
	private BaseParticleScreen returnScreen;
	private int pendingFilter;

	/**
	 * The overlay is always hidden afterwards, whether parsing succeeds or throws a GameException.
	 */
	public GuardedTask loadTask = new GuardedTask(this) {
		@Override
		public void onSuccess(final Packet packet) {
			try {
				final MarketOrderBook orders = GameApp.getInstance().getUserSession().parseMarketOrderBook(packet);
				marketView.showItems(selectedMode, orders.values().size());
				marketView.showDetail(orders);
			} catch (GameException e) {
				MarketStage.this.showBattleError(e);
			} finally {
				MarketStage.this.hideOverlay();
			}
		}
	};

	// Вкладки
	private MarketAction buyAction = new BuyAction(this);
	private MarketAction sellAction = new SellAction(this);
	private MarketAction recallAction = new RecallAction(this);
	/**
	 * Read only by updateViewport; later mode changes update selectedMode instead.
	 */
	private MarketMode initialMode = MarketMode.PURCHASE;
	private MarketMode selectedMode = MarketMode.PURCHASE;
	/**
	 * Index 0 holds the filter with sort order 1, index 1 the one with sort order 2; -1 means no
	 * filter in that slot.
	 */
	private int[] filterValues = {-1, -1};
	private MarketScreen marketView;
	private app.market.MarketScreen chartScreen;

	public MarketStage(BaseParticleScreen screen) {
		super(screen, true);

		setPageName("MarketStage");

		marketView = new MarketScreen(this);
		marketView.setFillParent(true);
		marketView.setVisible(false);
		this.addToContent(marketView);

		GameApp.getInstance().getEventBus().subscribe(marketView);

		chartScreen = new app.market.MarketScreen(this);
		chartScreen.setFillParent(true);
		chartScreen.setVisible(false);
		this.addToContent(chartScreen);

		this.setupListeners();
	}

	/**
	 * A mode outside the three cases leaves currentTab as it was, but it still becomes
	 * selectedMode and still triggers a refresh.
	 */
	private void selectMode(MarketMode mode) {
		switch (mode) {
			case PURCHASE:
				currentTab = buyAction;
				break;
			case SELL:
				currentTab = sellAction;
				break;
			case LOTS:
				currentTab = recallAction;
				break;
		}

		selectedMode = mode;
		this.refreshMarket();
	}

	private void setupListeners() {
		marketView.setCategory(new MarketScreen.MarketListener() {
			@Override
			public void onCategorySelected(MarketFilter filter) {
				final int sortOrder = filter.getSortOrder();
				final int id = filter.getId();

				// sortOrder must be 1 or 2, or the index is out of range. For a filter with sort
				// order 2 and id 7, slot 1 becomes 7; an empty filter sets the slot back to -1.
				filterValues[sortOrder - 1] = filter.isEmpty() ? -1 : id;
				refreshMarket();
			}

			@Override
			public void onBack() {
				if (marketView.isHelpVisible()) {
					marketView.closeHelp();
					return;
				}

				// Only the first filter slot is saved. A missing return screen falls back to a new
				// MapScreen.
				GameApp.getInstance().getUserPreferences().putInteger("marketFilter", filterValues[0]).flush();

				if (returnScreen == null) {
					returnScreen = new MapScreen(GameApp.getInstance());
				}

				GameApp.getInstance().switchScreen(returnScreen);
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
		});

		chartScreen.setListener(new app.market.MarketScreen.ScreenListener() {

			@Override
			public void onBack() {
				MarketStage.this.closeTopWindow();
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
		});
	}

	public void resetFilterValues() {
		filterValues[0] = -1;
		filterValues[1] = -1;

		marketView.selectDefaultCategory();
	}

	public void setReturnScreen(BaseParticleScreen returnScreen) {
		this.returnScreen = returnScreen;
	}

	@Override
	public void updateViewport() {
		super.updateViewport();

		this.showWindow(marketView);

		// Clears both slots, then puts pendingFilter in slot 0. If setInitialState never ran,
		// pendingFilter is the int default 0, not -1.
		resetFilterValues();
		filterValues[0] = pendingFilter;
		marketView.selectCategoryByIds(filterValues);

		// selectMode triggers the first refresh.
		this.selectMode(initialMode);
		this.marketView.selectItemType(initialMode);
	}

	public void setInitialState(MarketMode mode, int extraFilter) {
		initialMode = mode;
		pendingFilter = extraFilter;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Matches the subscribe in the constructor.
		GameApp.getInstance().getEventBus().unsubscribe(marketView);
	}

	/**
	 * Загрузка информации с сервера в зависимости от текущего режима
	 */
	public void refreshMarket() {
		// currentTab is null until selectMode has run, so this must not be called before then.
		currentTab.submitTrade(filterValues[0], filterValues[1], loadTask);
	}

	@Handler
	public void onChartsClicked(ItemHolder event) {
		chartScreen.loadMarket(event.getItem(), event.getItem().getCache());
		// The market's INFO is its list's help; the chart has none.
		getButtonBar().hideScreenButton(ButtonId.INFO);
		this.showWindow(chartScreen);
	}

	@Handler
	public void onMarketItemClicked(ItemSelectEvent event) {
		MarketListing item = event.getItem();
		currentTab.openTradeWindow(item, event.getCallback());
	}

	@Handler
	public void onMarketItemInfoClickedEvent(ItemActionEvent event) {
		MarketListing item = event.getItem();
		int id = item.getSlots().getSlotNumber();

		// Only lootbox items post a SlotState; other items are ignored.
		if (item.getSlotStatus() == ItemTypes.ItemType.IT_LOOTBOX) {
			this.postEvent(new SlotState(id));
		}
	}

	@Handler
	public void onMarketModeChanged(ListingHolder event) {
		MarketMode listing = event.getListing();
		selectMode(listing);
	}
}
