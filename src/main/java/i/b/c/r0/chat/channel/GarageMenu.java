/*
 * Shows the garage screen: car-switch arrows, a menu bar, a role row for users with admin
 * permissions, map and auto-reward buttons, a full-stage reward window, a garage panel and a
 * filter summary. User actions are forwarded to a GarageMenuListener set through setListener, and
 * each forward checks that the listener is set. The constructor subscribes to the event bus and
 * dispose unsubscribes. The two bus handlers mark the CHAT button for private messages and load
 * the inventory watchlist. Stock-market requests show a stage overlay first, and their result
 * handlers hide it.
 */
package i.b.c.r0.chat.channel;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.kart.AdminPermission;
import app.kart.UserRole;
import app.GameApp;
import app.GameAssets;
import app.core.listeners.Listener;
import game.app.client.events.chat.InventoryEvent;
import events.PauseRequest;
import app.stage.GarageStage;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.GarageButton;
import app.core.game.screen.menu.BaseScreen;
import stockmarket.api.QuoteResult;
import stockmarket.api.Response;
import stockmarket.api.StockMarketApi;
import stockmarket.api.impl.StockMarketApiImpl;
import stockmarket.ui.deals.InventoryWindow;
import app.garage.autoreward.AutoRewardButton;
import app.garage.autoreward.AutoRewardWindow;
import app.shop.carinfo.CarInfoButton;
import app.shop.carinfo.FilterSummary;
import app.shop.carinfo.GarageMenuBar;
import app.shop.carinfo.GaragePanel;
import app.shop.carinfo.MapButton;
import app.shop.carinfo.RoleButtonRow;
import app.ui.carnumber.CarNumberWidget;
import ui.chatinfo.model.ResourceRef;
import app.ui.countdown.CountdownWidget;
import app.ui.widgets2.Callback;
import app.ui.widgets2.IconButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.game.logic.car.Car;
import app.chat.room.ChatRoom;
import app.chat.room.RoomType;
import app.garage.cars.CarGarage;
import app.market2.EntryHolder;
import car.plate.PlateRegistry;
import app.race.state.SessionState;
import app.player.Player;

import net.engio.mbassy.listener.Handler;

public class GarageMenu extends BaseScreen implements Listener {
   private CarInfoButton infoButton;
   /**
    * Receives forwarded actions. It is null until setListener, and then every forward does
    * nothing.
    */
   private GarageMenu.GarageMenuListener listener;
   private StockMarketApi api;
   private InventoryWindow inventory;
   private GarageStage garageStage;
   private final GarageMenuBar menuBar;
   private final RoleButtonRow roleRow;
   private final MapButton mapButton;
   private final AutoRewardButton autoRewardButton;
   private final AutoRewardWindow autoRewardWindow;
   private final CarNumberWidget carNumber;
   private final GaragePanel garagePanel;
   private final FilterSummary filterSummary;
   private final IconButton prevButton;
   private final IconButton nextButton;

   /**
    * The hub screen must be a GarageStage, because the cast below would otherwise throw.
    * Subscribing comes first, so bus events can reach this menu even while it is still being
    * built.
    */
   public GarageMenu(HubScreen hubScreen) {
      super(hubScreen, false);
      GameApp.getInstance().getEventBus().subscribe(this);
      this.api = new StockMarketApiImpl(hubScreen);
      this.inventory = InventoryWindow.create();
      this.garageStage = (GarageStage) hubScreen;
      this.setScreenName("GarageMenu");
      final UserRole userRole = GameApp.getInstance().getUser().getCarState().getUserType();
      // The supplier reads the active car each time the bar asks for it, not once here.
      this.menuBar = new GarageMenuBar(() -> GameApp.getInstance().getUser().getGarage().getActiveCar());
      this.addActor(this.menuBar);
      this.roleRow = new RoleButtonRow(userRole);
      // The role row is only shown to users with statistics or admin access
      if (userRole.hasPermission(AdminPermission.STATISTICS_MAIN) || userRole.hasPermission(AdminPermission.ADMIN_CONSOLE)) {
         this.addActor(this.roleRow);
      }

      // The bar's resources are shared by the map and auto-reward buttons.
      SkeletonRenderer barEntry = this.getStage().getButtonBar().getResources();
      this.mapButton = MapButton.create(barEntry);
      this.addActor(this.mapButton);
      this.mapButton.setListener(new MapButton.MapButtonListener() {
         @Override
         public void onFinished() {
            GarageMenu.this.onUpgradeRequested();
         }
      });
      this.autoRewardButton = AutoRewardButton.create(barEntry);
      this.autoRewardButton.updateLabel();
      this.autoRewardButton.startTimer();
      this.addActor(this.autoRewardButton);
      // When the countdown expires, the reward window is shown and brought to the front. The
      // window is created below, and the callback reads the field when it fires.
      this.autoRewardButton.setListener(new CountdownWidget.ExpireListener() {
         @Override
         public void onExpire() {
            GarageMenu.this.autoRewardWindow.setVisible(true);
            GarageMenu.this.autoRewardWindow.toFront();
            // Showing the reward window also posts a pause request. onClose below only hides the
            // window.
            GameApp.getInstance().getEventBus().post(new PauseRequest(PauseRequest.PauseAction.PAUSE)).now();
         }
      });
      this.autoRewardWindow = new AutoRewardWindow();
      this.autoRewardWindow.setFillParent(true);
      this.autoRewardWindow.setVisible(false);
      this.autoRewardWindow.setListener(new AutoRewardWindow.WindowListener() {
         @Override
         public void onClaim() {
            if (GarageMenu.this.listener != null) {
               GarageMenu.this.listener.onSelect();
            }

         }

         @Override
         public void onClose() {
            GarageMenu.this.autoRewardWindow.setVisible(false);
         }
      });
      // The window goes onto the stage, not this menu, so setFillParent makes it cover the whole
      // stage.
      this.getStage().addActor(this.autoRewardWindow);
      this.carNumber = CarNumberWidget.createFromPlate(PlateRegistry.Region.RU);
      TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
      this.garagePanel = new GaragePanel(garageAtlas);
      // The panel receives this menu as its summary.
      this.garagePanel.setSummary(this);
      this.filterSummary = new FilterSummary();
      this.garagePanel.setListener(new GaragePanel.PanelListener() {
         @Override
         public void onChanged() {
            GarageMenu.this.onNextCar();
         }
      });
      this.addActor(this.garagePanel);
      this.addActor(this.filterSummary);
      // Starts with the garage panel's contents hidden.
      this.reloadAtlas();
      TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
      this.prevButton = IconButton.create(new TextureRegionDrawable(commonAtlas.findRegion("button_shop_prev")), new TextureRegionDrawable(commonAtlas.findRegion("button_shop_prev_down")));
      this.prevButton.setClickSound("sounds/gnrl_list_down.mp3");
      this.nextButton = IconButton.create(new TextureRegionDrawable(commonAtlas.findRegion("button_shop_next")), new TextureRegionDrawable(commonAtlas.findRegion("button_shop_next_down")));
      this.nextButton.setClickSound("sounds/gnrl_list_up.mp3");
      // Sized to their preferred sizes so that showAnimated can place the next arrow using its
      // real width.
      this.prevButton.setSize(this.prevButton.getPrefWidth(), this.prevButton.getPrefHeight());
      this.nextButton.setSize(this.nextButton.getPrefWidth(), this.nextButton.getPrefHeight());
      this.addActor(this.prevButton);
      this.addActor(this.nextButton);
      this.setupListeners();
   }

   /**
    * The overlay is hidden for every response. The inventory closes only when the response is
    * ready.
    */
   private void onShopResult(Response response) {
      this.getStage().hideOverlay();
      if (!response.isReady()) {
         return;
      }

      this.inventory.hide();
   }

   /**
    * The overlay is hidden for every response. A ready response's data must be a QuoteResult, and
    * its quote fills the inventory before it is shown.
    */
   private void onInventoryResult(Response response) {
      this.getStage().hideOverlay();
      if (!response.isReady()) {
         return;
      }

      QuoteResult result = (QuoteResult) response.getData();
      EntryHolder quote = result.getQuote();
      this.inventory.setDeals(quote);
      this.inventory.showOnStage(this.getStage());
   }

   /**
    * Clearing first stops a running fade-out from fighting the 0.2 s fade-in. hideNavButtons does
    * the same the other way round.
    */
   private void showNavButtons() {
      this.prevButton.clearActions();
      this.nextButton.clearActions();
      this.prevButton.addAction(Actions.alpha(1.0F, 0.2F, BaseScreen.interpolation));
      this.nextButton.addAction(Actions.alpha(1.0F, 0.2F, BaseScreen.interpolation));
   }

   private void setupListeners() {
      // Confirming the inventory shows the overlay and loads the portfolio. onShopResult hides the
      // overlay again.
      this.inventory.setConfirmListener(() -> GarageMenu.this.onSelectionReady());
      // The screen's lifecycle callbacks are passed on to the listener when one is set.
      super.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
         @Override
         public void onAttach() {
            if (GarageMenu.this.listener != null) {
               GarageMenu.this.listener.onAttach();
            }

         }

         @Override
         public void onBack() {
            if (GarageMenu.this.listener != null) {
               GarageMenu.this.listener.onBack();
            }

         }

         @Override
         public void onHidden() {
            if (GarageMenu.this.listener != null) {
               GarageMenu.this.listener.onHidden();
            }

         }

         @Override
         public void onShown() {
            if (GarageMenu.this.listener != null) {
               GarageMenu.this.listener.onShown();
            }

         }
      });
      this.prevButton.register(new ClickEventListener() {
         @Override
         public void onClicked(Object event) {
            GarageMenu.this.onPrevTapped(event);
         }
      });
      this.nextButton.register(new ClickEventListener() {
         @Override
         public void onClicked(Object event) {
            GarageMenu.this.onNextTapped(event);
         }
      });
   }

   /**
    * A disabled button never navigates. Otherwise, navigation needs a listener and a shown screen.
    */
   private boolean canNavigate(SoundButton button) {
      return button.isDisabled() ? false : this.listener != null && this.isShown();
   }

   private void hideNavButtons() {
      this.prevButton.clearActions();
      this.nextButton.clearActions();
      this.prevButton.addAction(Actions.alpha(0.0F, 0.2F, BaseScreen.interpolation));
      this.nextButton.addAction(Actions.alpha(0.0F, 0.2F, BaseScreen.interpolation));
   }

   private void onSelectionReady() {
      this.getStage().showOverlay(null);
      this.api.loadPortfolio(response -> GarageMenu.this.onShopResult(response));
   }

   /**
    * The car returned by getCarLeft is not used here, and the same is true of onNextTapped.
    */
   private void onPrevTapped(Object event) {
      if (this.canNavigate(this.prevButton)) {
         this.listener.getCarLeft();
      }

   }

   private void onNextTapped(Object event) {
      if (this.canNavigate(this.nextButton)) {
         this.listener.getCarRight();
      }

   }

   private void onUpgradeRequested() {
      if (this.listener != null) {
         this.listener.onUpgrade();
      }

   }

   /**
    * A garage panel change reaches the listener only when isInteractive accepts it.
    */
   private void onNextCar() {
      if (isInteractive(this.listener)) {
         this.listener.onCarChanged();
      }

   }

   @Override
   public void hideAnimated(Callback callback) {
      super.hideAnimated(callback);
      this.hideNavButtons();
      this.reloadAtlas();
   }

   public void setListener(GarageMenu.GarageMenuListener listener) {
      this.listener = listener;
   }

   public void setPanelData(SessionState sessionState) {
      this.autoRewardWindow.showReward(sessionState);
   }

   /**
    * A null car leaves the plate as it was, but the arrows are still updated.
    */
   public void updateCarInfo(Car car) {
      if (car != null) {
         this.carNumber.setPlateInfo(car.getColour());
      }

      // Car switching arrows only make sense with more than one car
      if (GameApp.getInstance().getUser().getGarage().listSize() > 1) {
         this.nextButton.setVisible(true);
         this.prevButton.setVisible(true);
      } else {
         this.nextButton.setVisible(false);
         this.prevButton.setVisible(false);
      }

   }

   public void refreshGarage() {
      this.garagePanel.refresh();
      this.filterSummary.update();
   }

   @Override
   public void attachToStage() {
      super.attachToStage();
      this.getStage().getButtonBar().clearAll();
      this.getStage().getButtonBar().showScreenButton(ButtonId.USER_LEVEL);
      this.getStage().getButtonBar().showScreenButton(ButtonId.FUEL);
      this.getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
      this.getStage().getButtonBar().showScreenButton(ButtonId.CAR_INFO_HPT);
      this.getStage().getButtonBar().showScreenButton(ButtonId.PROFILE);
      this.getStage().getButtonBar().showScreenButton(ButtonId.MAIL);
      this.getStage().getButtonBar().showScreenButton(ButtonId.TOP);
      this.getStage().getButtonBar().showScreenButton(ButtonId.DAILYQ);
      this.getStage().getButtonBar().showScreenButton(ButtonId.CHAT);
      this.getStage().getButtonBar().showScreenButton(ButtonId.GAME_TASK);
   }

   @Override
   public void showAnimated(Callback callback) {
      // Example with width 1920, a 100-wide arrow and inset 0: next sits at x 1700 and prev at x
      // 80, both at half height. The plate is hidden at once, with alpha 0 and not visible. With
      // an active car, refreshSlots calls refreshGarage a second time.
      this.updateCarInfo(GameApp.getInstance().getUser().getGarage().getActiveCar());
      super.showAnimated(callback);
      float width = this.getWidth();
      float height = this.getHeight();
      this.prevButton.setPosition(80.0F + GameApp.getInstance().getPlatformApi().getSafeInset(), height * 0.5F);
      this.nextButton.setPosition(width - this.nextButton.getWidth() - 120.0F - GameApp.getInstance().getPlatformApi().getSafeInset(), height * 0.5F);
      this.carNumber.addAction(Actions.alpha(0.0F));
      this.carNumber.setVisible(false);
      this.showNavButtons();
      this.refreshGarage();
      this.refreshSlots();
   }

   @Override
   public void onEvent(Object source, int code) {
      if (source instanceof Player) {
         this.updateCarInfo(((Player) source).getGarage().getActiveCar());
      } else if (source instanceof CarGarage) {
         this.updateCarInfo(((CarGarage) source).getActiveCar());
      }

   }

   @Override
   public void dispose() {
      super.dispose();
      this.garagePanel.dispose();
      this.filterSummary.dispose();
      this.autoRewardWindow.dispose();
      GameApp.getInstance().getEventBus().unsubscribe(this);
   }

   public void refreshTime() {
      this.autoRewardButton.refreshTime();
   }

   // Refreshes the garage panels, or hides them when there is no active car
   public void refreshSlots() {
      if (GameApp.getInstance().getUser().getGarage().getActiveCar() != null) {
         this.refreshGarage();
      } else {
         this.hidePanels();
         this.reloadAtlas();
      }

   }

   @Override
   protected void onStageAttached() {
      super.onStageAttached();
      this.postSignal(this);
   }

   public GarageMenuBar getMenuBar() {
      return this.menuBar;
   }

   public RoleButtonRow getRoleRow() {
      return this.roleRow;
   }

   public void hidePanels() {
      this.menuBar.hide();
      this.roleRow.hide();
      CarInfoButton info = this.infoButton;
      if (info != null) {
         info.hide();
      }

   }

   /**
    * Only hides all of the garage panel's contents.
    */
   public void reloadAtlas() {
      this.garagePanel.hideAll();
   }

   @Override
   public void layout() {
      super.layout();
      float width = this.getWidth();
      float height = this.getHeight();
      this.menuBar.setSize(width, 250.0F);
      this.roleRow.setPosition(300.0F, this.menuBar.getY() + this.menuBar.getHeight() + 25.0F);
      if (this.infoButton != null) {
         this.infoButton.setPosition(800.0F, this.menuBar.getY() + this.menuBar.getHeight() + 25.0F);
      }

      this.garagePanel.setPosition(40.0F, 350.0F);
      this.filterSummary.pack();
      this.filterSummary.setPosition(width - 20.0F - this.filterSummary.getWidth(), height - 140.0F - this.filterSummary.getHeight());
      this.mapButton.setPosition(width - this.mapButton.getWidth() - 30.0F, 30.0F);
      this.autoRewardButton.setPosition(width - this.autoRewardButton.getWidth() - 292.0F, 28.0F);
   }

   @Handler
   public void onChatNewMessage(ResourceRef event) {
      ChatRoom room = event.getResource();
      if (room.getType() != RoomType.PRIVATE) {
         return;
      }

      GarageButton chatButton = (GarageButton) this.getStage().getButtonBar().getButton(ButtonId.CHAT).getWrapped();
      chatButton.setAttentionVisible(true);
   }

   @Handler
   public void onInventory(InventoryEvent event) {
      this.getStage().showOverlay(null);
      this.api.loadWatchlist(response -> GarageMenu.this.onInventoryResult(response));
   }

   @Override
   public boolean shouldPauseAudio() {
      return false;
   }

   /**
    * Arrow taps call getCarLeft and getCarRight, the map button calls onUpgrade, a reward claim
    * calls onSelect, and panel changes call onCarChanged.
    */
   public interface GarageMenuListener extends BaseScreen.ScreenCallbacks {
      void onUpgrade();

      void onSelect();

      Car getCarLeft();

      Car getCarRight();

      void onCarChanged();
   }
}
