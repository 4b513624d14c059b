/*
 * Builds the lasting frame of the menu UI: four strips along the screen edges, every menu widget
 * wrapped and registered in one strip, and a map from ButtonId to each wrapper. Screens choose
 * what is visible through showScreenButton, hideScreenButton and clearAll, which only highlight or
 * detach wrappers and never re-register them. User data comes in through applyUserData, which
 * refresh and the two event-bus handlers for user updates and level-ups call. layout sizes and
 * places the strips, then lays out their contents. The menu subscribes to the event bus when built
 * and unsubscribes in dispose.
 */
package app.ui.menu;

import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.game.logic.car.Car;
import app.player.Player;
import app.tournament.data.RequestFlag;
import app.track.select.TrackInfoPanel;
import app.ui.button.BaseButton;
import ui.resource.view.EnergyBar;
import app.ui.hud.panels.ActorWrapper;
import app.ui.hud.panels.BlitzSprintTasksPanel;
import app.ui.hud.panels.CarSwitchPanel;
import app.ui.hud.panels.ChatMenu;
import app.ui.hud.panels.ContractRewardsTab;
import app.ui.hud.panels.CraftSchemesMenu;
import app.ui.hud.panels.CurrencyCounter;
import app.ui.hud.panels.DropDownSwitcher;
import app.ui.hud.panels.GarageButton;
import app.ui.hud.panels.UserLevelButton;
import app.ui.hud.panels.HistoryTab;
import app.ui.hud.panels.IconLabelRow;
import app.ui.hud.panels.InfoButton;
import app.ui.hud.panels.LanguageSelector;
import app.ui.hud.panels.RaceChampionshipPanel;
import app.ui.hud.panels.RaceClassHeader;
import app.ui.hud.panels.ShopCartPanel;
import app.ui.hud.panels.StatsPanel;
import app.ui.hud.panels.StockHistoryPanel;
import app.ui.hud.panels.TicketsWidget;
import app.ui.hud.panels.TournamentTopEntry;
import app.ui.hud.panels.TransactionsHeader;
import app.ui.hud.panels.TuningMenu;
import app.ui.hud.panels.WalletWidget;
import app.ui.upgrade.shop.CategoryBar;
import app.ui.widgets2.SoundButton;
import client.skeleton.SkeletonActor;
import lobby.net.messages.BuyUpgradesClickedEvent;
import lobby.net.messages.CarHptInfoClickedEvent;
import lobby.net.messages.ChampionshipHistoryClickedEvent;
import lobby.net.messages.ChampionshipRewardsClickedEvent;
import lobby.net.messages.ChatButtonClickedEvent;
import lobby.net.messages.CraftUpgradesClickedEvent;
import lobby.net.messages.DailyQButtonClickedEvent;
import lobby.net.messages.Flag;
import lobby.net.messages.FuelClickedEvent;
import lobby.net.messages.GameTaskButtonClickedEvent;
import lobby.net.messages.GarageButtonClickedEvent;
import lobby.net.messages.HistoryClickedEvent;
import lobby.net.messages.InfoButtonClickedEvent;
import lobby.net.messages.MailButtonClickedEvent;
import lobby.net.messages.PaintShoppingCartClickedEvent;
import lobby.net.messages.LevelUpEvent;
import lobby.net.messages.ProfileButtonClickedEvent;
import lobby.net.messages.UserUpdateEvent;
import lobby.net.messages.StockMarketHistoryClickedEvent;
import lobby.net.messages.StockMarketInventoryClickedEvent;
import lobby.net.messages.TournamentRulesClickedEvent;
import lobby.net.messages.TrackSelectClickedEvent;
import lobby.net.messages.UserLevelClickedEvent;

import java.util.HashMap;
import java.util.Map;

import net.engio.mbassy.listener.Handler;

public class MainMenu extends WidgetGroup implements Disposable {
    /**
     * Filled once in the constructor with one entry per ButtonId. Lookups for any other key return
     * null, and showScreenButton and hideScreenButton treat that as a no-op.
     */
    public Map<ButtonId, ActorWrapper> buttonsByScreen = new HashMap<ButtonId, ActorWrapper>();
    /**
     * Only layout uses these values. The bars are inset 20 from the sides and 10 from the top and
     * bottom edges, and each column keeps a gap of 30 from each bar.
     */
    private float topMargin = 10f;
    private float leftMargin = 20f;
    private float bottomMargin = 10f;
    private float rightMargin = 20f;
    private float gap = 30f;
    /**
     * One renderer is shared by every skeleton-based widget and the energy animation, and
     * getResources hands out this same instance.
     */
    private final SkeletonRenderer resources = new SkeletonRenderer();

    /**
     * Items are registered only in the top bar and the left column. The bottom bar and right
     * column are still sized, placed and laid out with the others.
     */
    private HorizontalStrip topBar;
    private HorizontalStrip bottomBar;
    private VerticalStrip leftColumn;
    private VerticalStrip rightColumn;

    private BaseButton discordButton;
    private BaseButton vkButton;
    private GarageButton backButton;
    private GarageButton garageButton;
    private UserLevelButton levelButton;
    private EnergyBar carView;
    private TournamentTopEntry carHptInfo;
    private RaceClassHeader carNameInfo;
    private RaceClassHeader studioCarInfo;
    private DropDownSwitcher userBank;
    private GarageButton profileButton;
    private GarageButton mailButton;
    private GarageButton topButton;
    private GarageButton chatButton;
    private GarageButton contractsButton;
    private GarageButton gameTaskButton;
    private GarageButton dailyQButton;
    private CarSwitchPanel carshopSwitch;
    private BlitzSprintTasksPanel blitzSprintSwitch;
    private CurrencyCounter tournamentPoints;
    private TuningMenu tuningMenu;
    private CraftSchemesMenu craftCategorySwitch;
    private StatsPanel currencyPanel;
    private TransactionsHeader historyView;
    private CategoryBar upgradeCategory;
    private ShopCartPanel paintShoppingCart;
    private ChatMenu chatSwitch;
    private IconLabelRow tournamentRules;
    private TrackInfoPanel trackSelect;
    private WalletWidget stockMarketInventory;
    private InfoButton infoButton;
    private StockHistoryPanel stockMarketHistory;
    private ContractRewardsTab championshipRewards;
    private HistoryTab championshipHistory;
    private TicketsWidget championshipTickets;
    private RaceChampionshipPanel topSwitch;
    private IconLabelRow buyUpgrades;
    private IconLabelRow craftUpgrades;
    private LanguageSelector languageButton;
    /**
     * Skeleton actor for the energy purchase effect. It is created once in the constructor, and
     * every playEnergyPurchase call reuses it.
     */
    private SkeletonActor energyAnimation;

    public MainMenu() {
        // Subscribing registers the two @Handler methods below, and dispose undoes it.
        GameApp.getInstance().getEventBus().subscribe(this);

        // The menu itself takes no touches, so clicks on empty space between the strips reach
        // actors beneath it, while its children still receive theirs.
        setTouchable(Touchable.childrenOnly);

        topBar = new HorizontalStrip();
        bottomBar = new HorizontalStrip();
        leftColumn = new VerticalStrip();
        rightColumn = new VerticalStrip();

        topBar.setSpace(20f);
        bottomBar.setSpace(20f);
        leftColumn.setSpace(20f);
        rightColumn.setSpace(20f);

        // The two external-link buttons take their up and down images from this atlas. Each block
        // builds its own style object, and the shared variable name stays inside its block.
        TextureAtlas imagesAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        {
            SoundButton.SoundButtonStyle decor = new SoundButton.SoundButtonStyle();
            decor.up = new TextureRegionDrawable(imagesAtlas.findRegion("button_discord_up"));
            decor.down = new TextureRegionDrawable(imagesAtlas.findRegion("button_discord_down"));

            discordButton = BaseButton.create(decor);
        }

        {
            SoundButton.SoundButtonStyle decor = new SoundButton.SoundButtonStyle();
            decor.up = new TextureRegionDrawable(imagesAtlas.findRegion("button_vk_up"));
            decor.down = new TextureRegionDrawable(imagesAtlas.findRegion("button_vk_down"));

            vkButton = BaseButton.create(decor);
        }

        // Back and garage use a fixed 156 by 100 size, which matches the 100 height the top bar
        // gets in layout. The other GarageButtons use their default size.
        backButton = GarageButton.createSized(GarageButton.Destination.BACK, 156f, 100f, resources);
        garageButton = GarageButton.createSized(GarageButton.Destination.GARAGE, 156f, 100f, resources);
        levelButton = UserLevelButton.create(resources);
        carView = EnergyBar.create(resources);
        carHptInfo = new TournamentTopEntry();
        carNameInfo = new RaceClassHeader();
        studioCarInfo = new RaceClassHeader();
        userBank = new DropDownSwitcher();
        profileButton = GarageButton.createDefault(GarageButton.Destination.PROFILE, resources);
        mailButton = GarageButton.createDefault(GarageButton.Destination.MAIL, resources);
        topButton = GarageButton.createDefault(GarageButton.Destination.TOP, resources);
        chatButton = GarageButton.createDefault(GarageButton.Destination.CHAT, resources);
        dailyQButton = GarageButton.createDefault(GarageButton.Destination.DAILYQ, resources);
        contractsButton = GarageButton.createDefault(GarageButton.Destination.CONTRACT, resources);
        gameTaskButton = GarageButton.createDefault(GarageButton.Destination.GAME_TASK, resources);
        carshopSwitch = new CarSwitchPanel();
        blitzSprintSwitch = new BlitzSprintTasksPanel(resources);
        tournamentPoints = CurrencyCounter.create(CurrencyCounter.CurrencyType.TOURNAMENT_POINTS);
        tuningMenu = new TuningMenu();
        craftCategorySwitch = new CraftSchemesMenu();
        currencyPanel = new StatsPanel();
        historyView = new TransactionsHeader();
        upgradeCategory = new CategoryBar();
        paintShoppingCart = new ShopCartPanel();
        chatSwitch = new ChatMenu();
        tournamentRules = new IconLabelRow("info_icon_flat", "L_TOURNAMENT_HEADER_WIDGET_RULES");
        stockMarketInventory = WalletWidget.createDefault();
        infoButton = InfoButton.create();
        stockMarketHistory = StockHistoryPanel.create();
        championshipRewards = ContractRewardsTab.create();
        championshipHistory = HistoryTab.create();
        championshipTickets = TicketsWidget.create();
        topSwitch = new RaceChampionshipPanel();
        buyUpgrades = new IconLabelRow("stock_market_empty_icon_small", "L_BUY_UPGRADES");
        craftUpgrades = new IconLabelRow("workshop_icon", "L_CRAFT_UPGRADES");
        languageButton = LanguageSelector.create();
        trackSelect = new TrackInfoPanel();

        // The second argument is the wrapper's action. Most actions post a click event with now(),
        // which dispatches it synchronously on the calling thread. The language and contracts
        // wrappers get empty actions, and the rest get no action.
        ActorWrapper gLanguageButton = new ActorWrapper(languageButton, () -> {});
        ActorWrapper gBuyUpgrades = new ActorWrapper(buyUpgrades, () -> GameApp.getInstance().getEventBus().post(new BuyUpgradesClickedEvent()).now());
        ActorWrapper gCraftUpgrades = new ActorWrapper(craftUpgrades, () -> GameApp.getInstance().getEventBus().post(new CraftUpgradesClickedEvent()).now());
        ActorWrapper gStudioCarInfo = new ActorWrapper(studioCarInfo);
        ActorWrapper gTopSwitch = new ActorWrapper(topSwitch);
        ActorWrapper gChampionshipTickets = new ActorWrapper(championshipTickets);
        ActorWrapper gChampionshipHistory = new ActorWrapper(championshipHistory, () -> GameApp.getInstance().getEventBus().post(new ChampionshipHistoryClickedEvent()).now());
        ActorWrapper gChampionshipRewards = new ActorWrapper(championshipRewards, () -> GameApp.getInstance().getEventBus().post(new ChampionshipRewardsClickedEvent()).now());
        ActorWrapper gInfoButton = new ActorWrapper(infoButton, () -> GameApp.getInstance().getEventBus().post(new InfoButtonClickedEvent()).now());
        ActorWrapper gStockMarketHistory = new ActorWrapper(stockMarketHistory, () -> GameApp.getInstance().getEventBus().post(new StockMarketHistoryClickedEvent()).now());
        ActorWrapper gStockMarketInventory = new ActorWrapper(stockMarketInventory, () -> GameApp.getInstance().getEventBus().post(new StockMarketInventoryClickedEvent()).now());
        ActorWrapper gTournamentRules = new ActorWrapper(tournamentRules, () -> GameApp.getInstance().getEventBus().post(new TournamentRulesClickedEvent()).now());
        ActorWrapper gTrackSelect = new ActorWrapper(trackSelect, () -> GameApp.getInstance().getEventBus().post(new TrackSelectClickedEvent()).now());
        ActorWrapper gChatMenu = new ActorWrapper(chatSwitch);
        ActorWrapper gPaintShoppingCart = new ActorWrapper(paintShoppingCart, () -> GameApp.getInstance().getEventBus().post(new PaintShoppingCartClickedEvent()).now());
        ActorWrapper gUpgradeCategory = new ActorWrapper(upgradeCategory);
        ActorWrapper gHistoryView = new ActorWrapper(historyView, () -> GameApp.getInstance().getEventBus().post(new HistoryClickedEvent()).now());
        ActorWrapper gCurrencyPanel = new ActorWrapper(currencyPanel);
        ActorWrapper gCraftCategorySwitch = new ActorWrapper(craftCategorySwitch);
        ActorWrapper gTuningMenu = new ActorWrapper(tuningMenu);
        ActorWrapper gTournamentPoints = new ActorWrapper(tournamentPoints);
        ActorWrapper gBlitzSprintSwitch = new ActorWrapper(blitzSprintSwitch);
        ActorWrapper gCarshopSwitch = new ActorWrapper(carshopSwitch);
        ActorWrapper gProfileButton = new ActorWrapper(profileButton, () -> GameApp.getInstance().getEventBus().post(new ProfileButtonClickedEvent()).now());
        ActorWrapper gDailyQButton = new ActorWrapper(dailyQButton, () -> GameApp.getInstance().getEventBus().post(new DailyQButtonClickedEvent()).now());
        ActorWrapper gContractButton = new ActorWrapper(contractsButton, () -> {});
        ActorWrapper gGameTaskButton = new ActorWrapper(gameTaskButton, () -> GameApp.getInstance().getEventBus().post(new GameTaskButtonClickedEvent()).now());
        ActorWrapper gChatButton = new ActorWrapper(chatButton, () -> GameApp.getInstance().getEventBus().post(new ChatButtonClickedEvent()).now());
        // The request is built inside the action, so it uses the leaderboard filter in force at
        // click time rather than the one at construction.
        ActorWrapper gTopButton = new ActorWrapper(topButton, () -> GameApp.getInstance().getEventBus().post(RequestFlag.forRequest(GameApp.getInstance().getUser().getLeaderboard().getFilter())).now());
        ActorWrapper gMailButton = new ActorWrapper(mailButton, () -> GameApp.getInstance().getEventBus().post(new MailButtonClickedEvent()).now());
        ActorWrapper gUserBank = new ActorWrapper(userBank);
        ActorWrapper gLevelButton = new ActorWrapper(levelButton, () -> GameApp.getInstance().getEventBus().post(new UserLevelClickedEvent()).now());
        ActorWrapper gCarView = new ActorWrapper(carView, () -> GameApp.getInstance().getEventBus().post(new FuelClickedEvent()).now());
        ActorWrapper gCarNameInfo = new ActorWrapper(carNameInfo);
        ActorWrapper gCarHptInfo = new ActorWrapper(carHptInfo, () -> GameApp.getInstance().getEventBus().post(new CarHptInfoClickedEvent()).now());
        ActorWrapper gGarageButton = new ActorWrapper(garageButton, () -> GameApp.getInstance().getEventBus().post(new GarageButtonClickedEvent()).now());
        // Back posts a bare Flag event instead of a dedicated click event.
        ActorWrapper gBackButton = new ActorWrapper(backButton, () -> GameApp.getInstance().getEventBus().post(new Flag()).now());
        // The two external-link wrappers open pages through the platform API instead of posting to
        // the bus.
        ActorWrapper discordButtonWrapper = new ActorWrapper(discordButton, () -> GameApp.getInstance().getPlatformApi().openUrl("https://community.example/discord"));
        ActorWrapper vkButtonWrapper = new ActorWrapper(vkButton, () -> GameApp.getInstance().getPlatformApi().openUrl("https://community.example/vk"));

        // Registration order is display order. Start items are placed left to right in this order,
        // and end items right to left, so the first end item sits at the far right. Registering
        // alone shows nothing: showScreenButton must highlight an item first.
        topBar.addToStart(gBackButton);
        topBar.addToStart(gLanguageButton);
        topBar.addToStart(gGarageButton);
        topBar.addToStart(gPaintShoppingCart);
        topBar.addToStart(gProfileButton);
        topBar.addToStart(gCarHptInfo);
        topBar.addToStart(gCarNameInfo);
        topBar.addToStart(gStudioCarInfo);
        topBar.addToStart(gMailButton);
        topBar.addToStart(gTopButton);
        topBar.addToStart(gChatButton);
        topBar.addToStart(gContractButton);
        topBar.addToStart(gGameTaskButton);
        topBar.addToStart(gTuningMenu);
        topBar.addToStart(gCraftCategorySwitch);
        topBar.addToStart(gChatMenu);
        topBar.addToStart(gTournamentRules);
        topBar.addToStart(gTrackSelect);
        topBar.addToStart(gInfoButton);
        topBar.addToStart(gStockMarketHistory);
        topBar.addToStart(gChampionshipRewards);
        topBar.addToStart(gChampionshipHistory);
        topBar.addToStart(gTopSwitch);
        topBar.addToStart(gBlitzSprintSwitch);
        topBar.addToStart(gBuyUpgrades);
        topBar.addToStart(gCraftUpgrades);
        topBar.addToEnd(discordButtonWrapper);
        topBar.addToEnd(vkButtonWrapper);
        topBar.addToEnd(gCurrencyPanel);
        topBar.addToEnd(gHistoryView);
        topBar.addToEnd(gChampionshipTickets);
        topBar.addToEnd(gUserBank);
        topBar.addToEnd(gStockMarketInventory);
        topBar.addToEnd(gCarView);
        topBar.addToEnd(gLevelButton);
        topBar.addToEnd(gCarshopSwitch);
        topBar.addToEnd(gTournamentPoints);
        topBar.addToEnd(gDailyQButton);
        // This is the only item placed in a column, so when shown it sits at the top of the left
        // column.
        leftColumn.addToStart(gUpgradeCategory);

        // Every ButtonId gets exactly one wrapper, and each wrapper is registered in exactly one
        // strip. When showScreenButton offers a wrapper to all four strips, only its owning strip
        // accepts it.
        buttonsByScreen.put(ButtonId.BACK, gBackButton);
        buttonsByScreen.put(ButtonId.GARAGE, gGarageButton);
        buttonsByScreen.put(ButtonId.CAR_INFO_HPT, gCarHptInfo);
        buttonsByScreen.put(ButtonId.CAR_INFO_NAME, gCarNameInfo);
        buttonsByScreen.put(ButtonId.STUDIO_CAR_INFO, gStudioCarInfo);
        buttonsByScreen.put(ButtonId.CONTRACTS, gContractButton);
        buttonsByScreen.put(ButtonId.GAME_TASK, gGameTaskButton);
        buttonsByScreen.put(ButtonId.DAILYQ, gDailyQButton);
        buttonsByScreen.put(ButtonId.USER_LEVEL, gLevelButton);
        buttonsByScreen.put(ButtonId.FUEL, gCarView);
        buttonsByScreen.put(ButtonId.USER_BANK, gUserBank);
        buttonsByScreen.put(ButtonId.PROFILE, gProfileButton);
        buttonsByScreen.put(ButtonId.MAIL, gMailButton);
        buttonsByScreen.put(ButtonId.TOP, gTopButton);
        buttonsByScreen.put(ButtonId.CHAT, gChatButton);
        buttonsByScreen.put(ButtonId.CARSHOP_BUYSELL_SWITCH, gCarshopSwitch);
        buttonsByScreen.put(ButtonId.GAME_TASKS_BLITZ_SPRINT_SWITCH, gBlitzSprintSwitch);
        buttonsByScreen.put(ButtonId.TOURNAMENT_POINTS, gTournamentPoints);
        buttonsByScreen.put(ButtonId.DYNO_MENU_SWITCH, gTuningMenu);
        buttonsByScreen.put(ButtonId.CRAFT_CATEGORY_SWITCH, gCraftCategorySwitch);
        buttonsByScreen.put(ButtonId.CURRENCY, gCurrencyPanel);
        buttonsByScreen.put(ButtonId.HISTORY, gHistoryView);
        buttonsByScreen.put(ButtonId.UPGRADE_CATEGORY_SWITCH, gUpgradeCategory);
        buttonsByScreen.put(ButtonId.PAINT_SHOPPING_CART, gPaintShoppingCart);
        buttonsByScreen.put(ButtonId.CHAT_SWITCH, gChatMenu);
        buttonsByScreen.put(ButtonId.TOURNAMENT_RULES, gTournamentRules);
        buttonsByScreen.put(ButtonId.TRACK_SELECT, gTrackSelect);
        buttonsByScreen.put(ButtonId.STOCK_MARKET_USER_INVENTORY, gStockMarketInventory);
        buttonsByScreen.put(ButtonId.INFO, gInfoButton);
        buttonsByScreen.put(ButtonId.STOCK_MARKET_HISTORY, gStockMarketHistory);
        buttonsByScreen.put(ButtonId.CHAMPIONSHIP_REWARDS, gChampionshipRewards);
        buttonsByScreen.put(ButtonId.CHAMPIONSHIP_HISTORY, gChampionshipHistory);
        buttonsByScreen.put(ButtonId.CHAMPIONSHIP_TICKETS, gChampionshipTickets);
        buttonsByScreen.put(ButtonId.TOP_SWITCH, gTopSwitch);
        buttonsByScreen.put(ButtonId.CRAFT_UPGRADES, gCraftUpgrades);
        buttonsByScreen.put(ButtonId.BUY_UPGRADES, gBuyUpgrades);
        buttonsByScreen.put(ButtonId.LANGUAGE, gLanguageButton);
        buttonsByScreen.put(ButtonId.DISCORD, discordButtonWrapper);
        buttonsByScreen.put(ButtonId.VK, vkButtonWrapper);

        // The strips are added before the energy animation, so the animation draws above them.
        addActor(topBar);
        addActor(bottomBar);
        addActor(leftColumn);
        addActor(rightColumn);

        energyAnimation = createEnergyAnimation();
        // Stays hidden until playEnergyPurchase shows it.
        energyAnimation.setVisible(false);
        addActor(energyAnimation);
    }

    private SkeletonActor createEnergyAnimation() {
        // The cast expects the resource manager to hold this asset as an AtlasSceneLoader. Any
        // other type throws ClassCastException, and a null result fails at loadScene.
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("garage/energy_purchase#garage/garage_animations");
        return new SkeletonActor(loader.loadScene(), resources);
    }

    /**
     * Can run repeatedly: each call re-centres the animation and re-aims its bones at the current
     * icon position. The menu therefore needs its size and the icon's position in place before the
     * call.
     */
    public void playEnergyPurchase() {
        energyAnimation.setVisible(true);
        // The animation is anchored at the menu centre, and the icon centre is then turned into an
        // offset from that anchor so both bones land on the energy bar's icon. Example: in a 1280
        // by 720 menu the anchor is (640, 360), and an icon centre at (1000, 680) puts both bones
        // at (360, 320).
        energyAnimation.setPosition(getWidth() / 2f, getHeight() / 2f);
        Vector2 iconPosition = carView.getIconCenter();
        iconPosition.x -= energyAnimation.getX();
        iconPosition.y -= energyAnimation.getY();
        energyAnimation.getSkeleton().findBone("end_path").setPosition(iconPosition.x, iconPosition.y);
        energyAnimation.getSkeleton().findBone("finish_effect").setPosition(iconPosition.x, iconPosition.y);
        energyAnimation.queueAnimation(0, "energy_purchase", false);
    }

    /**
     * Each strip's addItem ignores wrappers it did not register. Offering the wrapper to all four
     * strips lets the owning strip highlight and attach it without this method knowing which strip
     * that is. An unmapped id does nothing.
     */
    public void showScreenButton(ButtonId id) {
        ActorWrapper wrapper = buttonsByScreen.get(id);
        if (wrapper == null) {
            return;
        }

        topBar.addItem(wrapper);
        bottomBar.addItem(wrapper);
        leftColumn.addItem(wrapper);
        rightColumn.addItem(wrapper);
    }

    public void applyUserData(Player player) {
        // A null player leaves every widget as it was.
        if (player == null) {
            return;
        }

        // The active car comes from the player's social data and is reused below for the upgrade
        // category badges.
        Car car = player.getSocial().getActiveCar();

        // Without an active car, the two car info widgets keep their previous entry, but
        // upgradeCategory below still receives the null car.
        if (car != null) {
            carHptInfo.setEntry(car);
            carNameInfo.setEntry(car);
        }

        // The selected track comes from preferences, with -1 when no trackId has been saved.
        trackSelect.showTrack(GameApp.getInstance().getPreferences().getInteger("trackId", -1));
        userBank.refresh(player);
        tournamentPoints.setCount(player.getStorage().getTournamentPoints());
        levelButton.setLevelProgress(player.getLevelProgress(), player.getRequiredExp());
        levelButton.setLevel(player.getLevel());
        levelButton.refreshAttention(player);
        carView.bindData(player.getMeter());
        profileButton.setAttentionVisible(player.hasPendingCar());
        dailyQButton.setAttentionVisible(player.getDailyProgress().canAdvance());
        // A count of 0 hides the mail badge, and any positive count shows it.
        mailButton.setAttentionVisible(player.getMailbox().getUnreadCount() > 0);
        gameTaskButton.setAttentionVisible(player.getTransactions().hasReadyTask());

        // This check can only switch the level badge on. It is the last setter on this path, so
        // when the check holds the badge ends visible whatever refreshAttention set.
        if (GameApp.getInstance().getUserSession().isCarOwned(player.getQualificationLevel().getIndex())) {
            levelButton.setAttentionVisible(true);
        }

        currencyPanel.setStats(player.getWallet());
        upgradeCategory.refreshAttention(player, car);
        stockMarketInventory.setCount(player.getCounter());
    }

    @Override
    public void dispose() {
        // After unsubscribing, disposing each strip disposes every wrapper it registered, whether
        // shown or not.
        GameApp.getInstance().getEventBus().unsubscribe(this);

        topBar.dispose();
        bottomBar.dispose();
        leftColumn.dispose();
        rightColumn.dispose();
    }

    public ActorWrapper getButton(ButtonId id) {
        // Returns null for an id with no entry.
        return buttonsByScreen.get(id);
    }

    public SkeletonRenderer getResources() {
        return resources;
    }

    /**
     * Reapplies the current user's data, in the same way the event handlers apply the player their
     * event carries.
     */
    public void refresh() {
        applyUserData(GameApp.getInstance().getUser());
    }

    public void clearAll() {
        // Detaches and unhighlights every registered wrapper but keeps each one registered, so
        // showScreenButton can bring any of them back.
        topBar.removeAll();
        bottomBar.removeAll();
        leftColumn.removeAll();
        rightColumn.removeAll();
    }

    @Handler
    public void handleUpdateUser(UserUpdateEvent holder) {
        // The event bus calls this when a user update is published. A null player in the event is
        // ignored by applyUserData.
        applyUserData(holder.getPlayer());
    }

    public void hideScreenButton(ButtonId id) {
        ActorWrapper wrapper = buttonsByScreen.get(id);

        if (wrapper == null) {
            return;
        }

        // Only the strip that registered the wrapper acts on removeItem, and the others return at
        // once.
        topBar.removeItem(wrapper);
        bottomBar.removeItem(wrapper);
        leftColumn.removeItem(wrapper);
        rightColumn.removeItem(wrapper);
    }

    @Override
    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        // Bars get a fixed height of 100 and columns a fixed width of 100, so only the other
        // dimension follows the menu size.
        topBar.setHeight(100f);
        bottomBar.setHeight(100f);
        leftColumn.setWidth(100f);
        rightColumn.setWidth(100f);

        topBar.setWidth(width - (leftMargin + rightMargin));
        bottomBar.setWidth(width - (leftMargin + rightMargin));
        // Columns fill the height left after both bars, both outer margins and one gap above and
        // one below. Example: height 720 gives 720 - 200 - 20 - 60 = 440.
        leftColumn.setHeight(height - (topBar.getHeight() + bottomBar.getHeight()) - (topMargin + bottomMargin) - gap * 2f);
        rightColumn.setHeight(height - (topBar.getHeight() + bottomBar.getHeight()) - (topMargin + bottomMargin) - gap * 2f);

        // With height 720, the top bar sits at y 610 and the columns run from y 140 to 580,
        // leaving a gap of 30 to each bar.
        topBar.setPosition(leftMargin, height - topBar.getHeight() - topMargin);
        bottomBar.setPosition(leftMargin, bottomMargin);
        leftColumn.setPosition(leftMargin, bottomBar.getY() + bottomBar.getHeight() + gap);
        // The right column keeps its right edge 20 inside the menu, so width 1280 puts it at x
        // 1160.
        rightColumn.setPosition(width - rightColumn.getWidth()  - rightMargin, bottomBar.getY() + bottomBar.getHeight() + gap);

        // The strips lay themselves out from act only while a request is pending, so the menu
        // calls their layout directly after resizing them.
        topBar.layoutHorizontal();
        bottomBar.layoutHorizontal();
        leftColumn.layoutVertical();
        rightColumn.layoutVertical();
    }

    @Handler
    public void onLevelUpEvent(LevelUpEvent holder) {
        // A level-up refreshes the same widgets as a user update, using the player carried by the
        // event.
        applyUserData(holder.getPlayer());
    }
}
