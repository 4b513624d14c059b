/*
 * Builds the shared hub stage: a content group for hidden full-screen panels (offers, kits, bank,
 * reward preview, transaction history and loot box reveals), a main menu bar drawn above it, FPS
 * and network overlays, a level-up dialog and a tutorial overlay. Panels are brought forward and
 * back through a ScreenStack, and the menu bar's buttons are reset by each panel's onShown
 * listener. Requests go through the user session with GuardedTask callbacks that receive a Packet,
 * and most of them are bracketed by showOverlay and hideOverlay. The constructor subscribes the
 * stage to the app event bus and dispose unsubscribes it, so the @Handler methods react only
 * between those two calls. Level-ups are queued by onPlayerUpdated and shown later from act.
 */
package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Queue;

import app.BuildConfig;
import app.EngineUpgradeView;
import app.GameApp;
import app.GameAssets;
import app.KeyBindings;
import app.wallet.Analytics;
import events.payload.Flag;
import app.scene.stage.StageActor;
import app.scene.stage.StageWindow;
import events.payload.typed.DualPayload;
import events.payload.typed.EffectPayload;
import i.b.c.controller.SessionData;
import i.b.c.controller.WorldEndpoint;
import i.b.c.r0.help.HelpManager;
import lobby.net.messages.ToggleBankEvent;
import app.game.event.BankPurchasedEvent;
import lobby.net.messages.FuelClickedEvent;
import app.game.event.FuelPurchasedEvent;
import app.game.client.lobby.messages.GarageEvent;
import lobby.net.messages.UserLevelClickedEvent;
import lobby.net.messages.LevelUpEvent;
import app.game.event.SiteEvent;
import app.game.event.SubClassEvent;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.screen2.BaseLoader;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.LoginScreen;
import app.screen2.PaintScreen;
import app.screen2.RaceLoadScreen;
import app.screen2.StockExchangeScreen;
import social.auth.SocialException;
import app.store.task.StoreDataLoader;
import ui.levelup.LevelUpDialog;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import game.ui.notification.NotificationQueue;
import app.ui.popup.BuyEnergyWindow;
import app.ui.popup.EmailWindow;
import app.ui.popup.EnergyWindow;
import app.ui.popup.SubclassWindow;
import app.ui.window.SingleButtonWindow;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.ErrorWindow;
import app.ui.dialog.error.MessageWindow;
import app.ui.levelinfo.LevelInfoWindow;
import app.core.game.screen.menu.BaseScreen;
import app.core.game.screen.menu.NavigationHost;
import app.core.game.screen.menu.ScreenStack;
import app.bank.ui.BankWindow;
import app.bank.ui.BankItemInfoEvent;
import ui.fade.FadePanel;
import ui.garage.inventory.slot.SlotState;
import studio.velnelin.item.CarReward;
import studio.velnelin.item.LootBoxReward;
import studio.velnelin.item.OfferReward;
import app.ui.itemlist.RewardEntry;
import app.ui.itemlist.RewardType;
import app.ui.itemlist.StudioRewardScreen;
import app.ui.lootbox.LootBoxScreen;
import app.lootbox.LootBoxStore;
import app.ui.transactions.TransactionHistoryScreen;
import app.ui.tutorial.TutorialOverlay;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.FpsOverlay;
import app.ui.widgets2.NetworkStatsPanel;
import app.core.tween.EndpointConfig;
import app.core.tween.WorldManager;
import com.google.protobuf.InvalidProtocolBufferException;
import app.messages.CarProto;
import app.messages.Common;
import app.util2.Logger;
import app.error.GameException;
import net.ixvevel.Packet;
import org.joda.time.DateTimeUtils;
import app.race.state.SessionState;
import app.chat.counter.TransactionFilter;
import app.chat.counter.TransactionHistory;
import app.chat.counter.Wallet;
import app.game.logic.car.Car;
import app.chat.room.ChatMessage;
import app.chat.room.RoomType;
import app.schedule.UpgradeTable;
import app.player.Player;
import app.player.PlayerState;
import app.player.UpdateListener;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.weather.TimeOfDay;
import net.engio.mbassy.listener.Handler;
import game.app.client.ui.screens.garage.inventory.slot.ItemCountSlot;
import app.shop.ExchangeItem;
import app.shop.ShopCatalog;
import app.shop.ShopItem;

/**
 * Base stage for hub screens.
 * Provides content group, button bar, window stack, bank,
 * level-up dialogs and common event handling.
 */
public class HubScreen extends BaseStage implements NavigationHost, UpdateListener {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = "v1";
    /**
     * Written only by setProfile; subclasses react to it through onProfileChanged.
     */
    private TimeOfDay profile;
    /**
     * When true, updateViewport stops pulling the user's TimeOfDay into setProfile.
     */
    private boolean autoLoadDisabled;
    /**
     * Set once from the constructor argument; when false, openBankWindow does nothing, so bank
     * toggles and the not-enough-money path cannot open the bank.
     */
    private boolean bankEnabled;
    /**
     * Gate checked by act before it drains pendingLevelUps; starts true and is changed only
     * through setLevelUpEnabled.
     */
    private boolean levelUpEnabled;
    private ClearableWidgetGroup contentGroup;
    private MainMenu buttonBar;
    private FpsOverlay fpsCounter;
    private NetworkStatsPanel debugPanel;
    /**
     * Notification queue for this stage; setFpsEnabled and setCarouselEnabled forward their flags
     * to it, and dispose releases it.
     */
    private NotificationQueue levelUpController;
    /**
     * FIFO of player states waiting to be shown as a level-up; filled by onPlayerUpdated and
     * drained by act.
     */
    private Queue<PlayerState> pendingLevelUps;
    private LevelUpDialog levelUpPanel;
    /**
     * True from the moment act shows the level-up dialog until its continue button runs
     * hideLevelUpPanel; while true, act does not drain the queue.
     */
    private boolean levelUpShowing;
    /**
     * When true (the default), every updateViewport call starts the main music.
     */
    private boolean reloadOnShow;
    /**
     * Stack of panels shown over the hub; getCurrentWindow reads its top and closeTopWindow pops
     * it.
     */
    private ScreenStack windowStack;
    private FadePanel offerPanel;
    private FadePanel kitPanel;
    private BankWindow bankPanel;
    protected StudioRewardScreen garagePanel;
    private TransactionHistoryScreen shopPanel;
    protected String pageName;
    /**
     * When set, onError is swallowed and a disconnect goes straight to the login screen instead of
     * showing the DISCONNECTED window.
     */
    private boolean exitPending;
    private TutorialOverlay tutorialOverlay;

    /**
     * Children are added in drawing order: the content group first, then the menu bar, overlays
     * and level-up dialog, and the tutorial overlay last, so later actors draw over and receive
     * touches before earlier ones.
     */
    public HubScreen(BaseParticleScreen screenContext, boolean withBank) {
        super(screenContext);
        // The atlas is only used here to take the "blackness" region for the stage's fade.
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        // Runs before any widget exists; it swaps the world's endpoint for one bound to the
        // current user session.
        applyGraphicsSettings();
        bankEnabled = withBank;
        levelUpEnabled = true;
        contentGroup = new ClearableWidgetGroup();
        contentGroup.setFillParent(true);
        // Added before the menu bar, so every panel placed in the content group later still draws
        // under the bar.
        addActor(contentGroup);
        buttonBar = new MainMenu();
        buttonBar.setFillParent(true);
        addActor(buttonBar);
        buttonBar.applyUserData(GameApp.getInstance().getUser());
        fpsCounter = new FpsOverlay(this);
        // Initial visibility comes from the user settings; onFPSSwitchEvent changes it afterwards.
        fpsCounter.setVisible(GameApp.getInstance().getSettings().isShowUserFps());
        // Overlays ignore touches so they never block the widgets under them.
        fpsCounter.setTouchable(Touchable.disabled);
        debugPanel = new NetworkStatsPanel();
        boolean debug = BuildConfig.nativeHooksEnabled;
        // Starts hidden whatever the build flag is; only the key case 140 turns it on.
        debugPanel.setVisible(false);
        debugPanel.setTouchable(Touchable.disabled);
        addActor(fpsCounter);
        addActor(debugPanel);
        setFadeRegion(atlas.findRegion("blackness"));
        levelUpController = new NotificationQueue(this);
        pendingLevelUps = new Queue<>();
        levelUpPanel = new LevelUpDialog();
        levelUpPanel.setFillParent(true);
        levelUpPanel.setVisible(false);
        addActor(levelUpPanel);
        // The dialog's continue button clears levelUpShowing, which lets act show the next queued
        // level-up.
        levelUpPanel.setContinueListener(this::hideLevelUpPanel);
        levelUpShowing = false;
        reloadOnShow = true;
        windowStack = new ScreenStack();
        offerPanel = new FadePanel(this);
        offerPanel.setFillParent(true);
        offerPanel.setVisible(false);
        // Each panel is created hidden and parked in the content group, where showWindow later
        // finds it; the same setup is repeated for the four panels that follow.
        addToContent(offerPanel);
        kitPanel = new FadePanel(this);
        kitPanel.setFillParent(true);
        kitPanel.setVisible(false);
        addToContent(kitPanel);
        bankPanel = new BankWindow(this);
        bankPanel.setFillParent(true);
        bankPanel.setVisible(false);
        addToContent(bankPanel);
        garagePanel = new StudioRewardScreen(this);
        garagePanel.setFillParent(true);
        garagePanel.setVisible(false);
        addToContent(garagePanel);
        shopPanel = new TransactionHistoryScreen(this);
        shopPanel.setFillParent(true);
        shopPanel.setVisible(false);
        addToContent(shopPanel);
        exitPending = false;
        // Must run after every panel above exists, because it attaches listeners to offerPanel,
        // kitPanel, bankPanel, garagePanel and shopPanel; called earlier it would dereference null
        // fields.
        setupListeners();
        // From here on the @Handler methods receive bus events; dispose removes the subscription.
        GameApp.getInstance().getEventBus().subscribe(this);
        Gdx.graphics.setContinuousRendering(true);
        // Together with continuous rendering, running actions also request frames.
        setActionsRequestRendering(true);
        tutorialOverlay = new TutorialOverlay();
        // Hidden at once with a zero-length transition, then added last so it draws above
        // everything else when shown.
        tutorialOverlay.hideWithDuration(0f);
        addActor(tutorialOverlay);
        // Asks the app's client/server clock to resynchronise each time a hub stage is built.
        GameApp.getInstance().getClientServerTime().requestSync();
    }

    /**
     * Continue listener of the level-up dialog; hiding the panel and clearing the flag together
     * lets act pick up the next queued entry on a later frame.
     */
    private void hideLevelUpPanel() {
        levelUpPanel.setVisible(false);
        levelUpShowing = false;
    }

    /**
     * Hides the level info window before claiming, so a GameException from claimLevelUp is shown
     * through showBattleError with the window already gone.
     */
    private void onLevelUpConfirmed(LevelInfoWindow levelInfoWindow) {
        levelInfoWindow.hide();
        try {
            GameApp.getInstance().getUserSession().claimLevelUp();
        } catch (GameException e) {
            showBattleError(e);
        }
    }

    /**
     * Wires the key listener, the five panel listeners and the label-copy click listener; every
     * listener calls back into this stage's window stack, overlay and menu bar.
     */
    private void setupListeners() {
        addListener(new InputListener() {

            // Visibility shared by case 133 across key presses; it starts true and flips only
            // while a current window exists.
            private boolean panelsVisible = true;

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Cases that return true consume the key; the default case falls through to
                // super.keyDown after checking the key bindings.
                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE: {
                        // Handled on the next frame rather than inside key dispatch. With no
                        // overlay this posts a back flag; with an overlay it goes to openMainMenu,
                        // which does nothing unless a subclass enables the main menu.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                if (!isOverlayVisible()) {
                                    postEvent(new lobby.net.messages.Flag());
                                } else {
                                    openMainMenu();
                                }
                            }
                        });
                        return true;
                    }
                    // Both keys are swallowed without any action.
                    case Input.Keys.GRAVE:
                    case Input.Keys.MENU: {
                        return true;
                    }
                    case 132: {
                        // toggles slow motion
                        WorldManager.current().setCurrentScale(WorldManager.current().getCurrentSpeed() == 1f ? 0.05f : 1f);
                        return true;
                    }
                    case 133: {
                        // toggles the current window and the button bar
                        if (getCurrentWindow() != null) {
                            // The button bar follows the same flag as the window; when there is no
                            // button bar, only the window is toggled.
                            panelsVisible = !panelsVisible;
                            getCurrentWindow().setVisible(panelsVisible);
                            if (getButtonBar() == null) {
                                return true;
                            }
                            getButtonBar().setVisible(panelsVisible);
                        }
                        return true;
                    }
                    case 138: {
                        EngineUpgradeView.setUiDebugEnabled(!EngineUpgradeView.isUiDebugEnabled());
                        return true;
                    }
                    // Consumed with no action.
                    case 139: {
                        return true;
                    }
                    case 140: {
                        EngineUpgradeView.setDebugPanelEnabled(!EngineUpgradeView.isDebugPanelEnabled());
                        // The panel follows the global flag just toggled, so all hub stages share
                        // one debug-panel state.
                        debugPanel.setVisible(EngineUpgradeView.isDebugPanelEnabled());
                        return true;
                    }
                    default: {
                        // Here the key binding state, not the keycode, picks the action; the
                        // bindings are tested in the order written and only the first pressed one
                        // runs.
                        KeyBindings kb = KeyBindings.getInstance();
                        if (kb.isActionPressed("K_ACTION_SHOW_PAINT_SCREEN") || kb.isActionPressed("K_ACTION_SHOW_PAINT_SCREEN2")) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // The screen switch is posted so it runs after key dispatch
                                    // has finished.
                                    GameApp.getInstance().switchScreen(new PaintScreen(getGameApp(), 1, 2, 3, 1, 4));
                                }
                            });
                        } else if (kb.isActionPressed("K_ACTION_SHOW_TEST_RACE_SCREEN")) {
                            GarageHubScreen.GarageLoader loader = new GarageHubScreen.GarageLoader(getGameApp());
                            // Unlike the other actions this runs during key dispatch; startRace
                            // goes through requestRace, which shows the overlay and sends the race
                            // start.
                            startRace(loader, RaceType.TEST402);
                        } else if (kb.isActionPressed("K_SEND")) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        RoomType type = RoomType.PUBLIC;
                                        ChatMessage prof = GameApp.getInstance().getUserSession().loadMail("test");
                                        // Sends a copy of the loaded message with its sender id
                                        // raised by one, to the player's public room. Failures
                                        // are only printed.
                                        prof.setSenderId(prof.getSenderId() + 1L);
                                        String roomName = GameApp.getInstance().getUser().getChatRooms().getRoomByType(type).getName();
                                        GameApp.getInstance().getUserSession().sendMessage(roomName, prof);
                                    } catch (GameException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else if (kb.isActionPressed("K_SHOW_LVLUP")) {
                            // Shows PlayerState.createDefault values directly, without touching
                            // the queue or levelUpShowing.
                            showLevelUpAward();
                        } else if (kb.isActionPressed("K_ACTION_SHOW_GARAGE_SCREEN") || kb.isActionPressed("K_ACTION_SHOW_GARAGE_SCREEN2")) {
                            Gdx.app.postRunnable(() -> openGarage());
                        } else if (kb.isActionPressed("K_ACTION_SHOW_STOCKMARKET") || kb.isActionPressed("K_ACTION_SHOW_STOCKMARKET2")) {
                            Gdx.app.postRunnable(() -> openStockMarket());
                        }
                        break;
                    }
                }
                // Reached only from the default case, so unbound keys still get the
                // InputListener's default handling.
                return super.keyDown(event, keycode);
            }

            private void openGarage() {
                GarageHubScreen screen = new GarageHubScreen(getGameApp());
                GameApp.getInstance().switchScreen(screen);
            }

            private void openStockMarket() {
                StockExchangeScreen screen = new StockExchangeScreen(getGameApp());
                GameApp.getInstance().switchScreen(screen);
            }
        });
        // Offer and kit panels handle only back, which pops the top window; their other callbacks
        // are left empty.
        offerPanel.setListener(new FadePanel.FadeListener() {
            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
            }
        });
        kitPanel.setListener(new FadePanel.FadeListener() {
            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
            }
        });
        bankPanel.setSelectionListener(new BankWindow.SelectionListener() {
            @Override
            public void onHidden() {
                // The store loader is logged out before the default hidden handling runs.
                GameApp.getInstance().getPlatformApi().getStoreLoader().logout();
                super.onHidden();
            }

            @Override
            public void onShown() {
                super.onShown();
                // While the bank is shown the bar holds exactly history, currency and back.
                getButtonBar().clearAll();
                getButtonBar().showScreenButton(ButtonId.HISTORY);
                getButtonBar().showScreenButton(ButtonId.CURRENCY);
                getButtonBar().showScreenButton(ButtonId.BACK);
            }

            @Override
            public void onItemSelected(ShopItem item) {
                try {
                    // purchaseBankItem throws INVALID_PURCHASE for unavailable items; this catch
                    // shows it to the player.
                    purchaseBankItem(item);
                } catch (GameException e) {
                    showBattleError(e);
                }
            }

            @Override
            public void onCardSelected(ExchangeItem id) {
                // A blank overlay covers the bank while purchaseBank runs; on success the player
                // is applied from the reply before the bank panel is updated and
                // BankPurchasedEvent is posted.
                showOverlay(null);
                GameApp.getInstance().getUserSession().purchaseBank(id, new GuardedTask(HubScreen.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        try {
                            GameApp.getInstance().getUserSession().applyPlayer(packet);
                            bankPanel.update();
                            postEvent(new BankPurchasedEvent());
                        } catch (GameException e) {
                            showBattleError(e);
                        }
                    }
                });
            }

            @Override
            public void onCancel() {
                showOverlay(null);
                // Loads the first history page for the current user: user id, 50 rows, page 0; the
                // reply is set as unfiltered and the history panel is pushed over the bank.
                GameApp.getInstance().getUserSession().requestTransactions(GameApp.getInstance().getUser().getId(), 50, 0, new GuardedTask(HubScreen.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        try {
                            TransactionHistory history = GameApp.getInstance().getUserSession().loadHistory(packet);
                            shopPanel.setHistory(history, false);
                            showWindow(shopPanel);
                        } catch (InvalidProtocolBufferException e) {
                            // Malformed replies go to reportError, game errors to showBattleError;
                            // the overlay is already hidden in both cases.
                            reportError(e);
                        } catch (GameException e) {
                            showBattleError(e);
                        }
                    }
                });
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }
        });
        garagePanel.setListener(new StudioRewardScreen.Listener() {
            @Override
            public void onShown() {
                // Clears the overlay left from the caller and resets the bar to back and garage.
                super.onShown();
                hideOverlay();
                getButtonBar().clearAll();
                getButtonBar().showScreenButton(ButtonId.BACK);
                getButtonBar().showScreenButton(ButtonId.GARAGE);
            }

            @Override
            public void onBack() {
                closeTopWindow();
            }

            @Override
            public void onRewardSelected(ShopItem item) {
                // The reward preview is popped first so the bank's item view is not left under it;
                // analytics records the previewed stock.
                closeTopWindow();
                bankPanel.showItem(item);
                Analytics.onBankCarBuyButtonPreviewed(item.getStock());
            }
        });
        shopPanel.setHistoryListener(new TransactionHistoryScreen.HistoryCallback() {
            @Override
            public void onRowSelected(long nextId, int page) {
                showOverlay(null);
                GameApp.getInstance().getUserSession().requestTransactions(nextId, 50, page, new GuardedTask(HubScreen.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        try {
                            TransactionHistory history = GameApp.getInstance().getUserSession().loadHistory(packet);
                            history.sortAll();
                            shopPanel.setHistory(history, false);
                        } catch (InvalidProtocolBufferException e) {
                            reportError(e);
                        } catch (GameException e) {
                            showBattleError(e);
                        }
                    }
                });
            }

            @Override
            public void requestHistory(long nextId, TransactionFilter filter, long startTs, boolean hasMore) {
                showOverlay(null);
                // Same page size of 50 as the other history requests; filter, start time and
                // hasMore are passed on unchanged.
                GameApp.getInstance().getUserSession().requestFilteredTransactions(nextId, 50, filter, startTs, hasMore, new GuardedTask(HubScreen.this) {
                    @Override
                    public void onSuccess(Packet packet) {
                        owner.hideOverlay();
                        try {
                            TransactionHistory history = GameApp.getInstance().getUserSession().loadHistory(packet);
                            history.sortAll();
                            // The history is marked filtered exactly when a filter was given; for
                            // example a null filter sets false.
                            shopPanel.setHistory(history, filter != null);
                        } catch (InvalidProtocolBufferException e) {
                            reportError(e);
                        } catch (GameException e) {
                            showBattleError(e);
                        }
                    }
                });
            }

            @Override
            public void onShown() {
                getButtonBar().clearAll();
                getButtonBar().showScreenButton(ButtonId.BACK);
                getButtonBar().showScreenButton(ButtonId.CURRENCY);
            }

            @Override
            public void onBack() {
                // Back first closes an open filter; only a second back pops the history panel.
                if (shopPanel.isFilterOpen()) {
                    shopPanel.closeFilter();
                } else {
                    closeTopWindow();
                }
            }
        });
        // Any click on an AutoSizeLabel anywhere on the stage copies its text; super.clicked runs
        // first so the ClickListener keeps its own press state.
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (event.getTarget() instanceof AutoSizeLabel) {
                    ((AutoSizeLabel) event.getTarget()).copyTextToClipboard();
                }
            }
        });
    }

    /**
     * On success the overlay stays up with the buy text while the store loader logs in with the
     * item; nothing here hides it again.
     */
    private void purchaseBankItem(ShopItem button) throws GameException {
        // Availability is checked against the value from DateTimeUtils.currentTimeMillis(). Unavailable items throw
        // INVALID_PURCHASE, which the bank's onBuy shows as an error.
        if (button.isAvailableAt(DateTimeUtils.currentTimeMillis())) {
            showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_BUY_IN_BANK"));
            GameApp.getInstance().getPlatformApi().getStoreLoader().login(button);
        } else {
            throw new GameException("INVALID_PURCHASE");
        }
    }

    /**
     * Reached when back is pressed with an overlay visible; in this class it does nothing, because
     * isMainMenuEnabled returns false.
     */
    private void openMainMenu() {
        if (isMainMenuEnabled()) {
            GameApp.getInstance().switchScreen(new GarageHubScreen(getGameApp()));
        }
    }

    /**
     * Subclasses return true to let back leave to the garage hub while an overlay is up.
     */
    protected boolean isMainMenuEnabled() {
        return false;
    }

    /**
     * Top of the window stack; callers check for null, as case 133 does, before using it.
     */
    public BaseScreen getCurrentWindow() {
        return windowStack.getTop();
    }

    /**
     * Shows the dialog only when GameUtils.meetsRequirements accepts the wallet, and returns at
     * once otherwise.
     */
    public void showNotEnoughMoney(Wallet wallet) {
        if (!GameUtils.meetsRequirements(wallet)) {
            return;
        }
        final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_NOT_ENOUGH_MONEY_WINDOW_TITLE").setLocalizedTitle("L_NOT_ENOUGH_MONEY_WINDOW_MSG").useSmallSize();
        dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onNegative() {
                // The negative button is the one that leads to the bank; the positive button only
                // closes the dialog.
                dialog.hide();
                openBank();
            }

            @Override
            public void onPositive() {
                dialog.hide();
            }
        });
        dialog.showOnStage(this);
    }

    /**
     * Debug display of default level-up values; it leaves levelUpShowing false, so act may show a
     * queued level-up over it.
     */
    public void showLevelUpAward() {
        PlayerState packet = PlayerState.createDefault();
        levelUpPanel.toFront();
        levelUpPanel.setVisible(true);
        levelUpPanel.showLevel(packet.getLevel(), packet.getStats());
    }

    /**
     * Failures are ignored here.
     */
    @Override
    public void onFailure(GameException e) {
    }

    public int getWindowCount() {
        return windowStack.size();
    }

    /**
     * Passes -1 as the slot, which leaves the laps in RaceStartParams at their default.
     */
    protected void startRace(BaseLoader loader, RaceType raceType) {
        startRaceInSlot(loader, raceType, -1);
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Any slot other than -1 is used as the lap count, e.g. a slot of 3 sets 3 laps; the active
     * car is serialized into the params along with its id.
     */
    protected void startRaceInSlot(BaseLoader loader, RaceType raceType, int slot) {
        Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();
        RaceStartParams params = new RaceStartParams();
        if (slot != -1) {
            params.setLaps(slot);
        }
        params.setRaceType(raceType);
        params.setHashB(car.serialize());
        params.setCarId(car.getId());
        requestRace(loader, params);
    }

    public TutorialOverlay getTutorialOverlay() {
        return tutorialOverlay;
    }

    /**
     * The active car is read when the request is sent and captured for the load screen, so a car
     * change before the reply does not affect it.
     */
    protected void requestRace(final BaseLoader loader, final RaceStartParams params) {
        final Car car = GameApp.getInstance().getUser().getSocial().getActiveCar();
        try {
            showOverlay(null);
            GameApp.getInstance().getUserSession().sendRaceStart(params, new GuardedTask(this) {
                @Override
                public void onSuccess(Packet packet) {
                    owner.hideOverlay();
                    try {
                        SessionData session = GameApp.getInstance().getUserSession().readSession(params, packet);
                        // Race type, secret, keys and nonce all come from the session read out of
                        // the reply, not from the request params.
                        RaceLoadScreen loaderScreen = new RaceLoadScreen(getGameApp(), session.getSettings().getRaceType(), session, car, session.getSecret(), session.getKeys(), session.getNonce(), loader);
                        loaderScreen.setRaceMode(session.isConnected());
                        GameApp.getInstance().switchScreen(loaderScreen);
                    } catch (GameException e) {
                        showBattleError(e);
                    }
                }
            });
        } catch (GameException e) {
            // A synchronous failure from sendRaceStart never reaches the callback, so the overlay
            // is hidden here before the error is shown.
            hideOverlay();
            showBattleError(e);
        }
    }

    /**
     * Reopens the bank on the category its panel last had selected.
     */
    public void openBank() {
        openBankWindow(getBankPanel().getSelectedCategory());
    }

    @Override
    public void onErrorConfirmed(Exception e) {
        GameApp.getInstance().switchScreen(new LoginScreen(getGameApp()));
    }

    @Override
    public void onErrorCancelled(Exception e) {
    }

    /**
     * A failed paint release is only reported to analytics; the garage screen is opened either
     * way.
     */
    protected void refreshGarage() {
        try {
            // Both the user and the active car are checked before the paint wrapper is released.
            if (GameApp.getInstance().getUser() != null && GameApp.getInstance().getUser().getSocial().getActiveCar() != null) {
                GameApp.getInstance().getUser().getSocial().getActiveCar().getPaint().releaseWrapper();
            }
        } catch (Exception e) {
            Analytics.onError(e);
        }
        GameApp.getInstance().switchScreen(new GarageHubScreen(GameApp.getInstance()));
    }

    @Override
    public void onPlayerUpdated(PlayerState info) {
        if (info != null) {
            Logger.trace(TAG, "LevelUpAward enqueued");
            pendingLevelUps.addLast(info);
        } else {
            Logger.warn(TAG, "LevelUpAward is null");
        }
    }

    /**
     * Replaces the world endpoint with a LOCAL one wrapping the current user session; the
     * constructor calls this before building any widget.
     */
    public void applyGraphicsSettings() {
        WorldManager.current().replaceEndpoint(EndpointConfig.of(CarProto.EndpointType.LOCAL).withEndpoint(new WorldEndpoint(getGameApp().getUserSession())));
    }

    @Override
    public void onSuccess(GameException e) {
        GameApp.getInstance().switchScreen(new LoginScreen(getGameApp()));
    }

    /**
     * Does nothing when the bank is disabled or already on top; otherwise shows the loading
     * overlay, releases the store loader and sets the preferred category, and
     * onPurchaseUpdateEvent shows the panel once a catalog arrives.
     */
    public void openBankWindow(Common.Category type) {
        if (bankEnabled && getCurrentWindow() != bankPanel) {
            StoreDataLoader loader = GameApp.getInstance().getPlatformApi().getStoreLoader();
            showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_OPEN_BANK"));
            loader.release();
            getBankPanel().setPreferredCategory(type);
        }
    }

    /**
     * Returns the stack's own pop result.
     */
    public boolean closeTopWindow() {
        return windowStack.pop();
    }

    public void showWindow(BaseScreen fadePanel) {
        // Used for every panel push in this class, including the bank, history and reward panels.
        windowStack.pushAndHidePrevious(fadePanel);
    }

    /**
     * True while entries are queued or the dialog is up; e.g. an empty queue with the dialog still
     * showing still counts as pending.
     */
    public boolean hasPendingLevelUp() {
        return pendingLevelUps.size > 0 || levelUpShowing;
    }

    @Override
    public void onHide() {
        super.onHide();
        // Posted with now(), so subscribers run before onHide returns.
        GameApp.getInstance().getEventBus().post(new StageWindow(this, this)).now();
    }

    /**
     * Drains the queue front to back, merging each entry whose level the user has reached and
     * stopping at the first one above it. Example: user level 5, queue [4, 5, 7]: 4 and 5 are
     * merged and removed, the dialog shows level 5, and 7 stays queued.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (levelUpEnabled && pendingLevelUps.size > 0 && !levelUpShowing) {
            SessionState deltaData = new SessionState();
            int newLevel = 0;
            while (!pendingLevelUps.isEmpty()) {
                PlayerState levelUp = pendingLevelUps.first();
                if (GameApp.getInstance().getUser().getLevel() >= levelUp.getLevel()) {
                    if (levelUp.getLevel() > newLevel) {
                        newLevel = levelUp.getLevel();
                    }
                    try {
                        // A merge error is shown but the entry is still removed, so it cannot
                        // block the queue.
                        deltaData.mergeFrom(levelUp.getStats());
                    } catch (GameException e) {
                        showBattleError(e);
                    }
                    pendingLevelUps.removeFirst();
                } else {
                    break;
                }
            }
            // Zero means the first queued entry is above the user's level; nothing is shown and
            // the queue is left as it was.
            if (newLevel == 0) {
                return;
            }
            levelUpShowing = true;
            levelUpPanel.toFront();
            levelUpPanel.setVisible(true);
            levelUpPanel.showLevel(newLevel, deltaData);
        }
    }

    @Override
    public void onError(Exception e) {
        if (!exitPending) {
            super.onError(e);
        }
    }

    @Override
    public void onResize() {
        super.onResize();
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // Dialog anchors are recomputed from the stage height and half its width on every viewport
        // update.
        levelUpPanel.positionAdaptAnchors(getHeight(), getWidth() / 2.0F);
        if (reloadOnShow) {
            GameApp.getInstance().playMainMusic();
        }
        if (!autoLoadDisabled) {
            // Pulls the user's TimeOfDay into setProfile on each viewport update unless auto-load
            // is disabled.
            setProfile(GameApp.getInstance().getUser().getRewards().getTimeOfDay());
        }
        // Posted synchronously, like the StageWindow event in onHide.
        GameApp.getInstance().getEventBus().post(new StageActor(this, this)).now();
    }

    public void removeWindow(BaseScreen screen) {
        windowStack.pushSilently(screen);
    }

    @Override
    public void dispose() {
        // The base stage is disposed first, then the panels, bar and notification queue; the bus
        // subscription is removed last.
        super.dispose();
        bankPanel.dispose();
        garagePanel.dispose();
        buttonBar.dispose();
        levelUpController.dispose();
        shopPanel.dispose();
        offerPanel.dispose();
        kitPanel.dispose();
        GameApp.getInstance().getEventBus().unsubscribe(this);
    }

    public void popWindow(BaseScreen fadePanel) {
        windowStack.pushOver(fadePanel);
    }

    public void setLevelUpEnabled(boolean levelUpEnabled) {
        this.levelUpEnabled = levelUpEnabled;
    }

    public void setFpsEnabled(boolean flag) {
        // Forwards the flag to the notification queue's chat notifications setting.
        levelUpController.setChatNotifications(flag);
    }

    public void setCarouselEnabled(boolean flag) {
        // Forwards the flag to the notification queue's new-mail notifications setting.
        levelUpController.setNewMailNotifications(flag);
    }

    public void setAutoLoadDisabled(boolean flag) {
        autoLoadDisabled = flag;
    }

    public void setReloadOnShow(boolean reloadOnShow) {
        this.reloadOnShow = reloadOnShow;
    }

    public void setPageName(String name) {
        // Every call reports a screen view to analytics, even when the same name is set again.
        this.pageName = name;
        Analytics.onGameScreenShown(this);
    }

    @Handler
    public void onBankEvent(ToggleBankEvent event) {
        if (getCurrentWindow() == bankPanel) {
            closeTopWindow();
        } else {
            openBankWindow(event.getCategory());
        }
    }

    @Handler
    public void onBankInfo(BankItemInfoEvent button) {
        ShopItem item = button.getItem();
        if (item == null) return;
        RewardEntry entry;
        switch (item.getCategory()) {
            case LOOTBOX: {
                entry = new RewardEntry(RewardType.LOOTBOX, new OfferReward(item.getStock()));
                break;
            }
            case KIT: {
                entry = new RewardEntry(RewardType.OFFER, new LootBoxReward(item.getStock()));
                break;
            }
            case AUTO: {
                entry = new RewardEntry(RewardType.CAR, new CarReward(item.getStock()));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown BankItem category");
        }
        // The panel is pushed before the entry is added to it.
        entry.setTarget(item);
        showWindow(garagePanel);
        garagePanel.pushEntry(entry);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        if (exitPending) {
            exitPending = false;
            GameApp.getInstance().switchScreen(new LoginScreen(getGameApp()));
        } else {
            final ErrorWindow errorWindow = ErrorWindow.ofMessage("DISCONNECTED", true);
            errorWindow.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming throws away the current screen and shows the loading screen;
                    // dismissing only closes the window.
                    GameApp.getInstance().disposeScreen();
                    GameApp.getInstance().showLoadingScreen();
                }

                @Override
                public void onDismiss() {
                    errorWindow.hide();
                }
            });
            errorWindow.showOnStage(this);
        }
    }

    @Handler
    public void onFPSSwitchEvent(Flag flag) {
        fpsCounter.setVisible(flag.isFlag());
    }

    @Handler
    public void onFuelEvent(FuelClickedEvent action) {
        if (GameApp.getInstance().getUser().getMeter().getEnergy() >= 9999) {
            return;
        }
        int currentLevel = GameApp.getInstance().getUser().getExchangeLimits().getVehicleIndex();
        int maxLevels = UpgradeTable.stageCosts.length;
        if (currentLevel >= maxLevels) {
            EnergyWindow.create(getButtonBar().getResources()).showOnStage(this);
        } else {
            final BuyEnergyWindow energyWindow = BuyEnergyWindow.create(currentLevel, maxLevels, getButtonBar().getResources());
            energyWindow.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onNegative() {
                    // The negative button is the buy action, and the window is closed in both
                    // branches.
                    if (!energyWindow.canBuyMore()) {
                        energyWindow.hide();
                    } else {
                        energyWindow.hide();
                        Player player = GameApp.getInstance().getUser();
                        // When the player can afford the current vehicle cost the purchase is
                        // applied, FuelPurchasedEvent is posted and the bar plays its animation;
                        // otherwise the bank is opened unless it is already on top.
                        if (player.canAfford(player.getExchangeLimits().getCurrentVehicle())) {
                            try {
                                GameApp.getInstance().getUserSession().applyEnergyPurchase();
                                GameApp.getInstance().getEventBus().post(new FuelPurchasedEvent()).now();
                                getButtonBar().playEnergyPurchase();
                            } catch (GameException e) {
                                showBattleError(e);
                            }
                        } else if (getCurrentWindow() != bankPanel) {
                            openBank();
                        }
                    }
                }

                @Override
                public void onPositive() {
                    energyWindow.hide();
                }
            });
            energyWindow.showOnStage(this);
        }
    }

    @Handler
    public void onGarageEvent(GarageEvent handle) {
        refreshGarage();
    }

    @Handler
    public void onLevelEvent(UserLevelClickedEvent handle) {
        final LevelInfoWindow levelInfoWindow = LevelInfoWindow.create();
        levelInfoWindow.setConfirmListener(() -> onLevelUpConfirmed(levelInfoWindow));
        levelInfoWindow.showOnStage(this);
    }

    @Handler
    public void onLootBoxInfo(SlotState slot) {
        OfferReward reward = new OfferReward(slot.getCount());
        reward.setFree(slot.isLocked());
        garagePanel.pushReward(RewardType.LOOTBOX, reward);
        showWindow(garagePanel);
    }

    /**
     * The inventory's OPEN: the server opens the boxes and hands back the player with their contents.
     */
    @Handler
    public void onLootBoxOpen(ItemCountSlot slot) {
        showOverlay(null);
        // The stage itself is passed as the callback, and the overlay stays up until a handler
        // hides it.
        GameApp.getInstance().getUserSession().openLootBox(slot.getKey().getVariant(), slot.getCount(), this);
    }

    /**
     * What came out of opened loot boxes (GameController.openLootBox), revealed over the hub once
     * the box is ready; OK or back closes it.
     */
    public void showLootBox(LootBoxStore box, SessionState result) {
        // A new reveal screen is built for each call and added hidden to the content group, as
        // addFilledWindow does for any panel.
        final LootBoxScreen reveal = new LootBoxScreen(this);
        addFilledWindow(reveal);
        reveal.setListener(new LootBoxScreen.LootBoxListener() {
            @Override
            public void onConfirm() {
                // OK takes the same path as back.
                onBack();
            }

            @Override
            public void onBack() {
                closeTopWindow();
                // gone from the hub once it has faded out
                reveal.addAction(Actions.delay(0.3f, Actions.run(() -> {
                    reveal.remove();
                    reveal.dispose();
                })));
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onHidden() {
            }
        });
        // it acts (loads the box's model) from now on, and shows once the box is ready
        reveal.setVisible(true);
        // The callback pushes the reveal onto the window stack only once setLootBox reports the
        // box ready.
        reveal.setLootBox(box, result, () -> showWindow(reveal));
    }

    @Handler
    public void onNewLevelEvent(LevelUpEvent necessary) {
        onPlayerUpdated(necessary.getPlayerState());
    }

    @Handler
    public void onPurchaseUpdateEvent(EffectPayload handle) {
        StoreDataLoader loader = GameApp.getInstance().getPlatformApi().getStoreLoader();
        ShopCatalog data = handle.getHandle();
        if (handle.getConfig() == null) {
            if (data != null) {
                Logger.info2(TAG, "BankEvent On Bank Open Success");
                hideOverlay();
                bankPanel.setData(handle.getHandle());
                showWindow(bankPanel);
            }
        } else {
            SocialException socialException = handle.getConfig();
            Logger.info2(TAG, "BankEvent On Bank Open Error code: " + socialException.getCode());
            switch (socialException.getCode()) {
                case PURCHASE_PAID: {
                    hideOverlay();
                    final MessageWindow successMessageDialogPanel = MessageWindow.ofMessage("L_MARKET_POPUP_AFTER_PURCHASE_MESSAGE", false);
                    successMessageDialogPanel.setConfirmListener(successMessageDialogPanel::hide);
                    successMessageDialogPanel.showOnStage(this);
                    break;
                }
                case MARKET_CONNECTION_FAILED:
                case GET_STORE_PRODUCT_LIST_FAILURE: {
                    if (handle.getHandle() == null) {
                        Logger.info2(TAG, "OpenBank without GP Products");
                        // With no catalog at all the store loader handles the error itself.
                        loader.handleError(socialException);
                    } else {
                        Logger.info2(TAG, "On Bank Open Success without GP Products");
                        bankPanel.setData(handle.getHandle());
                        // The bank is shown with the catalog it has, and the error dialog appears
                        // over it.
                        showWindow(bankPanel);
                        showErrorDialog(socialException);
                    }
                    break;
                }
                case REQUEST_NON_CONSUMED_PURCHASES_FAILURE:
                case THERE_IS_PENDING_PURCHASE: {
                    // skip
                    break;
                }
                case GET_PURCHASE_LIST_FAILURE:
                case GET_BANK_FAILURE: {
                    // The loader is reset before the error is shown.
                    loader.reset();
                    showErrorDialog(socialException);
                    break;
                }
                default: {
                    showErrorDialog(socialException);
                    break;
                }
            }
        }
    }

    /**
     * Hides the overlay first so the error window is not covered; confirming only closes the
     * window.
     */
    public void showErrorDialog(SocialException ex) {
        hideOverlay();
        final ErrorWindow messageWindow = ErrorWindow.ofThrowable(ex, true);
        messageWindow.setConfirmListener(messageWindow::hide);
        messageWindow.showOnStage(this);
    }

    @Handler
    public void onSiteEvent(SiteEvent handle) {
        // Site events only ask the platform API to refresh.
        GameApp.getInstance().getPlatformApi().refresh();
    }

    @Handler
    public void onSubClassEvent(SubClassEvent handle) {
        // The subclass window opens only when the user has an active car.
        if (GameApp.getInstance().getUser().getSocial().getActiveCar() != null) {
            SubclassWindow.create().showOnStage(this);
        }
    }

    @Handler
    public void onWebShopEvent(DualPayload payload) {
        final ShopItem id = payload.getHandle();
        final SocialException ex = payload.getConfig();
        if (id == null) {
            showErrorDialog(ex);
        } else {
            GameApp.getInstance().getUserSession().runWebShopCheck(new GuardedTask(this) {
                @Override
                public void onSuccess(Packet packet) {
                    hideOverlay();
                    // A reply of 1 opens the prompt; 0 or any other value shows the error.
                    boolean show = packet.readInt() == 1;
                    if (!show) {
                        showErrorDialog(ex);
                    } else {
                        final EmailWindow prompt = new EmailWindow("L_EMAIL_WINDOW_TITLE", "L_EMAIL_WINDOW_TEXT");
                        final Preferences prefs = Gdx.app.getPreferences("SRGame");
                        // The prompt is prefilled from the "SRGame" preferences, with an empty
                        // string when no email was saved.
                        prompt.setEmail(prefs.getString("email", ""));
                        prompt.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onNegative() {
                                String email = prompt.getEmail();
                                // Flushed at once so the next prompt starts with this address.
                                prefs.putString("email", email).flush();
                                showOverlay(null);
                                GameApp.getInstance().getUserSession().requestEmailPurchase(id.getItemId(), email, new GuardedTask(HubScreen.this) {
                                    @Override
                                    public void finish(Packet packet) {
                                        super.finish(packet);
                                        showErrorDialog(ex);
                                    }

                                    @Override
                                    public void onSuccess(Packet packet) {
                                        hideOverlay();
                                        // The reply carries an order string that is passed to the
                                        // store loader, and analytics records the web bank login.
                                        String orderUrl = packet.readString();
                                        GameApp.getInstance().getPlatformApi().getStoreLoader().handleMessage(orderUrl);
                                        Analytics.onWebBankLogin();
                                    }
                                });
                                // The prompt closes right after the request is sent, without
                                // waiting for the reply.
                                prompt.hide();
                            }

                            @Override
                            public void onPositive() {
                                prompt.hide();
                            }
                        });
                        prompt.showOnStage(HubScreen.this);
                    }
                }
            });
        }
    }

    /**
     * Gives any window the same setup as the constructor's panels: it fills the stage, starts
     * hidden and sits in the content group under the menu bar.
     */
    protected void addFilledWindow(BaseScreen stockWindow) {
        stockWindow.setFillParent(true);
        stockWindow.setVisible(false);
        addToContent(stockWindow);
    }

    /**
     * Final, so the field is always stored before the hook runs; subclasses override
     * onProfileChanged instead.
     */
    public final void setProfile(TimeOfDay nameString) {
        profile = nameString;
        onProfileChanged(nameString);
    }

    /**
     * Empty in this class; called from setProfile on each profile change.
     */
    public void onProfileChanged(TimeOfDay nameString) {
    }

    /**
     * Actors added here draw under the menu bar and every overlay added to the stage.
     */
    public void addToContent(Actor actor) {
        contentGroup.addActor(actor);
    }

    public void setExitPending(boolean exitPending) {
        // Read by onError and onDisconnected; onDisconnected clears it after use.
        this.exitPending = exitPending;
    }

    public void resumeScreen() {
        // Resumes the screen that owns this stage.
        getScreen().resume();
    }

    public void addWindow(BaseScreen fadePanel) {
        // Hands the panel to the stack's replaceAll instead of pushing it.
        windowStack.replaceAll(fadePanel);
    }

    public BankWindow getBankPanel() {
        return bankPanel;
    }

    /**
     * The argument is looked up with GameAssets.getString before the message window is shown on
     * this stage.
     */
    public void showMessage(String msg) {
        handle(null);
        // its callers pass a text key (ClanStage, ShopStage)
        MessageWindow.showMessage(GameAssets.getInstance().getString(msg), this);
    }

    public MainMenu getButtonBar() {
        return buttonBar;
    }

    /**
     * Shows the user's current data in the button bar again, as the constructor first did, after
     * a window changed it.
     */
    public void refresh() {
        // Delegates to the menu bar's refresh.
        buttonBar.refresh();
    }

    public ClearableWidgetGroup getContentGroup() {
        return contentGroup;
    }

    /**
     * Empty hook in this class for subclasses to override.
     */
    public void onScreenReady() {
    }
}
