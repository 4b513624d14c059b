/*
 * Hosts the city map. A hidden ZoomMapScreen fills the content area and is shown each time
 * updateViewport runs. Event-bus handlers react to clicks on map locations: most first persist the
 * map's scroll position to user preferences, then switch to the matching screen. The back action
 * returns to the garage hub. The constructor also sets the world manager's current speed to zero.
 */
package app.stage;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.core.game.screen.menu.ZoomMapScreen;
import app.core.tween.WorldManager;
import app.screen2.BaseParticleScreen;
import app.screen2.ClanScreen;
import app.screen2.DealerGarageScreen;
import app.screen2.DealerScreen;
import app.screen2.ConfiguratorScreen;
import app.screen2.GarageHubScreen;
import app.screen2.Loadable;
import app.screen2.RegionsMapScreen;
import app.screen2.VinylScreen;
import app.screen2.MapScreen;
import app.screen2.PaintScreen;
import app.screen2.GaiScreen;
import app.screen2.ServiceGarageScreen;
import app.screen2.StockExchangeScreen;
import app.screen2.WashScreen;
import app.screen2.WorkshopScreen;
import i.b.c.r0.b1.variants.Variant;
import app.ui.menu.ButtonId;
import car.plate.PlateRegistry;
import lobby.net.messages.ClanLocationEvent;

import net.engio.mbassy.listener.Handler;

public class MapStage extends HubScreen {
	/**
	 * Created once in the constructor and disposed along with the stage.
	 */
	private ZoomMapScreen cloudStage;

	public MapStage(final BaseParticleScreen screen) {
		super(screen, true);

		setPageName("MapStage");

		cloudStage = new ZoomMapScreen(this);
		cloudStage.setFillParent(true);
		cloudStage.setVisible(false);
		this.addToContent(cloudStage);

		WorldManager.current().setCurrentSpeed(0f);

		this.setupListeners();
	}

	/**
	 * Passed to ServiceGarageScreen; each load call switches to a newly built MapScreen.
	 */
	private Loadable createMapLoader() {
		return new Loadable() {
			public GameApp getGame() {
				return GameApp.getInstance();
			}

			@Override
			public void load() {
				getGame().switchScreen(new MapScreen(getGame()));
			}
		};
	}

	/**
	 * Writes both scroll offsets under fixed keys and flushes, so the values are persisted before
	 * the screen switches away.
	 */
	private void saveScrollPosition() {
		GameApp.getInstance().getUserPreferences().putFloat("mapLastScrollX", cloudStage.getScrollX());
		GameApp.getInstance().getUserPreferences().putFloat("mapLastScrollY", cloudStage.getScrollY());
		GameApp.getInstance().getUserPreferences().flush();
	}

	private void setupListeners() {
		cloudStage.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
			@Override
			public void onAttach() {
				// Each time the map view attaches, the button bar is cleared and only back, fuel
				// and bank buttons are shown.
				getButtonBar().clearAll();
				getButtonBar().showScreenButton(ButtonId.BACK);
				getButtonBar().showScreenButton(ButtonId.FUEL);
				getButtonBar().showScreenButton(ButtonId.USER_BANK);
			}

			@Override
			public void onBack() {
				GameApp.getInstance().switchScreen(new GarageHubScreen(MapStage.this.getGameApp()));
			}

			@Override
			public void onHidden() {

			}

			@Override
			public void onShown() {

			}
		});
	}

	@Override
	public void updateViewport() {
		super.updateViewport();
		// Opens the map window after the base viewport update, on every update.
		this.showWindow(cloudStage);
	}

	@Override
	public void dispose() {
		super.dispose();
		cloudStage.dispose();
	}

	/**
	 * Each handler below runs when the event bus delivers its event type to this stage; none of
	 * them reads the event's contents.
	 */
	@Handler
	public void onCarWashClicked(Variant.CarWashEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new WashScreen(this.getGameApp()));
	}

	@Handler
	public void onClanClicked(ClanLocationEvent msg) {
		saveScrollPosition();
		// Clan and workshop screens are each also given a new MapScreen instance.
		GameApp.getInstance().switchScreen(new ClanScreen(this.getGameApp(), new MapScreen(this.getGameApp())));
	}

	@Handler
	public void onRegionsClicked(Variant.RegionsEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new RegionsMapScreen(this.getGameApp()));
	}

	@Handler
	public void onCraftClicked(Variant.CraftEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new WorkshopScreen(this.getGameApp(), new MapScreen(this.getGameApp())));
	}

	@Handler
	public void onGAIClicked(Variant.GaiEvent event) {
		saveScrollPosition();
		// The plate region is fixed to RU.
		GameApp.getInstance().switchScreen(new GaiScreen(this.getGameApp(), PlateRegistry.Region.RU));
	}

	@Handler
	public void onMarketClicked(Variant.MarketEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new StockExchangeScreen(this.getGameApp()));
	}

	@Handler
	public void onPaintClicked(Variant.PaintEvent event) {
		saveScrollPosition();
		// PaintScreen gets five fixed ints, passed as they stand.
		GameApp.getInstance().switchScreen(new PaintScreen(this.getGameApp(), 1, 2, 3, 1, 4));
	}

	@Handler
	public void onPrestigeShopClicked(Variant.PrestigeShopEvent event) {
		saveScrollPosition();
		// DealerGarageScreen gets 3 here, 1 for the shop and 2 for the tournament shop.
		GameApp.getInstance().switchScreen(new DealerGarageScreen(this.getGameApp(), 3));
	}

	@Handler
	public void onSaleClicked(Variant.SaleEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new DealerScreen(this.getGameApp()));
	}

	@Handler
	public void onShopClicked(Variant.ShopEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new DealerGarageScreen(this.getGameApp(), 1));
	}

	@Handler
	public void onShowroomClicked(Variant.ShowroomEvent event) {
		GameApp.getInstance().switchScreen(new ConfiguratorScreen(this.getGameApp()));
	}

	@Handler
	public void onSwapClicked(Variant.SwapEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new ServiceGarageScreen(getGameApp(), createMapLoader()));
	}

	@Handler
	public void onTournamentShopClicked(Variant.TournamentShopEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new DealerGarageScreen(this.getGameApp(), 2));
	}

	@Handler
	public void onVinylMarketClicked(Variant.VinylMarketEvent event) {
		saveScrollPosition();
		GameApp.getInstance().switchScreen(new VinylScreen(this.getGameApp()));
	}
}
