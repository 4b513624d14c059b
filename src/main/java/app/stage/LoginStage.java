/*
 * Runs the login screen from picking a sign-in platform through to opening the first game screen.
 * The constructor chooses which buttons to show from the platform features. It then either starts
 * a login itself or waits for a click. Each route goes through beginLogin or resumeLogin into
 * connectListener. A successful auth leads to connect, and from there a fixed chain of requests
 * runs: onConnected sends the connect command, then checkVersion, checkBan, init, an optional
 * fetchDatabase, and finally fetchUser, which switches screens. The flags connecting, loadingDb
 * and ignoreDisconnect are shared between these steps and the onError and onDisconnected
 * callbacks, so that a disconnect made on purpose resets the UI quietly. The game database is
 * cached in a local file, encrypted with a cipher pair built from BuildConfig when that is
 * possible, and is checked against the hash the server reports.
 */
package app.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import app.BuildConfig;
import app.ColorPalette;
import app.EventSink;
import app.GameApp;
import app.GameAssets;
import app.billing.platform.Platform;
import app.game.core.GuardedTask;
import app.game.core.ResultHandler;
import app.garage.Garage;
import app.guild.Clan;
import app.messages.MessageTypes.Settings;
import app.net.client.Client;
import app.player.Player;
import app.player.UserInfo;
import app.rpc.RpcCommand;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.screen2.FirstStartGarageScreen;
import app.setup.BundleProvider;
import app.social.auth.SocialData;
import social.auth.SocialException;
import social.auth.SocialService;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.ErrorWindow;
import app.ui.mail.cache.MailAttachments;
import client.password.PreferencesSecretBackend;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton.SoundButtonStyle;
import app.ui.window.SingleButtonWindow;
import app.wallet.Analytics;
import app.registry.BrakesCache;
import app.registry.BrakePadsCache;
import app.registry.FrameCache;
import app.registry.GaugeIndex;
import app.registry.PneumaticSuspensionCache;
import app.registry.SpringCache;
import app.registry.SuspensionCache;
import app.registry.TransmissionCache;
import app.registry.DifferentialCache;
import app.registry.TiresCache;
import app.registry.EngineIndex;
import app.registry.GearIndex;
import app.registry.SlotIndex;
import app.registry.DecalCache;
import app.registry.ItemRecordIndex;
import app.registry.ProtoRecordIndex;
import app.registry.BlueprintCache;
import app.registry.EngineCache;
import app.registry.PanelCache;
import app.registry.ObjectCache;
import app.registry.TimingGearCache;
import app.registry.CamshaftsCache;
import app.registry.EcuCache;
import app.registry.OilCoolerCache;
import app.registry.OilInjectorsCache;
import app.registry.RadiatorCache;
import app.registry.PneumoShifterCache;
import app.registry.VillyBarCache;
import app.registry.SafetyCageCache;
import app.registry.MassBalanceCache;
import app.registry.TicketCache;
import app.registry.ProfileCache;
import app.registry.RegionNameCache;
import app.registry.RootCache;
import app.registry.SettingsCache;
import app.registry.SortedCache;
import app.registry.KeyValueCache;
import app.registry.ItemCache;
import app.registry.LootTableCache;
import app.registry.LootBoxCache;
import app.registry.CouponCache;
import app.registry.CounterIndex;
import app.registry.SensorIndex;
import app.registry.ConfigIndexSet;
import app.registry.SlotCache;
import app.registry.StatCache;
import app.registry.TaskCache;
import app.registry.LevelCache;
import app.registry.StageCache;
import app.registry.StopCache;
import app.registry.DriveTractionCache;
import app.registry.DriveTractionSwapCache;
import app.registry.EngineSwapCache;
import app.registry.MassBalanceSwapCache;
import app.registry.SafetyCageSwapCache;
import app.registry.BeaconCache;
import app.registry.SkillCache;
import app.registry.BadgeCache;
import app.registry.UpgradeSetCache;
import app.registry.NestedCache;
import app.registry.StockMarketCache;
import app.registry.LinkRecordCache;
import app.registry.SignalCache;
import app.registry.RewardCache;
import app.registry.RouteCache;
import app.registry.SortedEntryIndex;
import app.registry.DerivedViewIndex;
import app.progression.PerkRegistry;
import app.gamedata.save.UpgradeSlotMap;
import app.gamedata.save.DatabaseLoader;
import app.gamedata.save.DatabaseReader;
import app.archive.ZipEntryExtractor;
import app.cache.DatabaseCache;
import app.util.StringUtils;
import app.util.Task;
import app.util2.Logger;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import app.error.GameException;
import game.shared.common.checksum.Checksums;
import game.shared.common.commands.Command;
import game.shared.common.proto.messages.errors.ProtocolCodec;
import app.time.Clock;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Acts both as the login UI and as the receiver of client callbacks (onConnected, onDisconnected,
 * onError), so each network step is started here and its outcome handled here.
 */
public class LoginStage extends BaseStage {

    private static final String TAG = "a2";

    /**
     * All five buttons are built in the constructor even when their platform is absent, so
     * setButtonsDisabled can toggle each of them without null checks.
     */
    private final LoginButton directButton;
    private final LoginButton googleButton;
    private final LoginButton huaweiButton;
    private final LoginButton demoButton;
    private final LoginButton debugButton;

    private final PacketFactory packetFactory;
    /**
     * Null until connect runs; checkBan and fetchUser read the id and type from it, so both must
     * run after connect.
     */
    private SocialData socialData;
    /**
     * Both ciphers are null when initCiphers fails; saveDbToLocal and readLocalDbHash then write
     * and read the cache file as plain bytes.
     */
    private Cipher encryptCipher;
    private Cipher decryptCipher;
    private final GameApp game;
    private final Client client;
    /**
     * True from connect until onConnected or onError clears it; only while it is true do those two
     * callbacks act on a connection attempt.
     */
    private boolean connecting;
    /**
     * Set by fetchDatabase and cleared by the finish paths, onError and onDisconnected; onError
     * uses it to tell a database-load failure from other errors.
     */
    private boolean loadingDb;
    /**
     * Set just before each disconnect made on purpose, so onDisconnected resets the buttons
     * quietly instead of showing the DISCONNECTED window; onDisconnected clears it again.
     */
    private boolean ignoreDisconnect;
    /**
     * Holds the database hash the server reports in checkVersion; it is 0 until then, and both
     * init and fetchDatabase compare against it.
     */
    private long localDbHash = 0;
    /**
     * Recorded by beginLogin so that connectListener.onError can report which platform the failed
     * auth used.
     */
    private Platform authType;


    /**
     * Shared by beginLogin and resumeLogin, so both the first login and a refresh end in the same
     * connect path.
     */
    private final ResultHandler<SocialData, SocialException> connectListener = new ResultHandler<SocialData, SocialException>() {

        // A failed auth gives the buttons back to the user and shows AUTH_FAILURE, whose confirm
        // only closes the window.
        @Override public void onError(SocialException e) {
            hideOverlay();
            LoginStage.this.setButtonsDisabled(false);
            ErrorWindow errorWindow = ErrorWindow.ofMessage("AUTH_FAILURE", true);
            errorWindow.setConfirmListener(errorWindow::hide);
            errorWindow.showOnStage(LoginStage.this);
            Analytics.onAuthError(authType, e);
        }

        // A demo login must first pass the confirm dialog in showDemoWarning; every other platform
        // connects right away.
        @Override public void onResult(SocialData socialData) {
            Analytics.onAuthorized(socialData.getSocialType());
            if (socialData.getSocialType().equals(Platform.DEMO)) {
                showDemoWarning(socialData);
            } else {
                connect(socialData);
            }
        }

        @Override public void onComplete() {
            hideOverlay();
            LoginStage.this.setButtonsDisabled(false);
        }
    };

    /**
     * Builds the background and buttons, then picks the login route: with Steam it logs in at once
     * and builds no button layout; otherwise it lays out the supported buttons and starts a direct
     * login itself when DIRECT is available.
     */
    public LoginStage(final BaseParticleScreen screen) {
        super(screen);
        final Texture texture = GameApp.getInstance().loadTexture("images/login_bg.jpg");
        final SafeImage background = new SafeImage();
        background.setFillParent(true);
        background.setTexture(texture);
        background.setScaling(Scaling.fill);
        addActor(background);

        packetFactory = screen.getGame().getPacketFactory();
        socialData = null;
        game = screen.getGame();
        // The network client is taken from the game's getRenderer; every request and disconnect on
        // this stage goes through it.
        client = screen.getGame().getRenderer();
        connecting = false;
        loadingDb = false;
        ignoreDisconnect = false;

        final SocialService socialService = GameApp.getInstance().getPlatformApi();

        // The ciphers must exist before any cache read or write, and the first cache read happens
        // later in init.
        initCiphers();

        directButton = LoginButton.create(LoginButton.ButtonType.RETRY);
        directButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor093)
        );

        googleButton = LoginButton.create(LoginButton.ButtonType.GOOGLE);
        huaweiButton = LoginButton.create(LoginButton.ButtonType.HUAWEI);
        demoButton = LoginButton.create(LoginButton.ButtonType.DEMO);
        demoButton.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor093)
        );

        debugButton = LoginButton.create(LoginButton.ButtonType.DEBUG);

        // Returns before any table is added, so on Steam only the background is on stage. The
        // final button fields are already assigned above, so this early return is allowed.
        if (socialService.hasSocialType(Platform.STEAM)) {
            beginLogin(Platform.STEAM);
            return;
        }

        Table layerTable = new Table();
        layerTable.setFillParent(true);
        addActor(layerTable);

        Table buttonContainer = new Table();

        // Buttons stack top to bottom in the order Huawei, Google, demo, direct, and each is added
        // only if its platform is supported. Demo gets 40 bottom padding, the others 30.
        if (socialService.hasSocialType(Platform.HWID)) {
            buttonContainer.add(huaweiButton).padBottom(30).row();
            huaweiButton.register(this::onHuaweiClicked);
        }
        if (socialService.hasSocialType(Platform.GPGS)) {
            buttonContainer.add(googleButton).padBottom(30).row();
            googleButton.register(this::onGpgsClicked);
        }
        if (socialService.hasSocialType(Platform.DEMO)) {
            buttonContainer.add(demoButton).padBottom(40).row();
            demoButton.register(this::onDemoClicked);
        }

        // Used three times: to add the direct button, to add the info line below, and to start the
        // direct login at the end of the constructor.
        boolean hasDirect = socialService.hasSocialType(Platform.DIRECT);

        if (hasDirect) {
            buttonContainer.add(directButton).padBottom(30).row();
            directButton.register(this::onDirectClicked);
        }

        final Table bottomContainer = new Table();
        bottomContainer.setBackground(new NinePatchDrawable(GameAssets.getInstance().getBaseAtlas().createPatch("login_buttons_bg")));
        bottomContainer.padBottom(20);
        bottomContainer.add(buttonContainer).bottom().growX().row();

        Table bottomLine = new Table();

        // The info icon and the L_GAME_CENTER_LOGIN_INFO label appear only alongside the direct
        // login; without it, bottomLine stays an empty table.
        if (hasDirect) {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Login.pack");

            SafeImage icon = new SafeImage(atlas.findRegion("info_icon"));
            icon.setColor(ColorPalette.paletteColor009);

            AutoSizeLabel autoSizeLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_GAME_CENTER_LOGIN_INFO"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 27);

            bottomLine.add(icon).padRight(24f);
            bottomLine.add(autoSizeLabel);
        }

        // The empty expanding row takes all the spare height, which pushes the info line and the
        // button panel to the bottom of the screen.
        layerTable.add().expandY().row();
        layerTable.add(bottomLine).growX().right().padBottom(30).row();
        layerTable.add(bottomContainer).growX().right().row();
        layerTable.pack();

        // Starts after the layout is built, so the direct button is already on stage (disabled by
        // beginLogin) when the overlay appears.
        if (hasDirect) {
            beginLogin(Platform.DIRECT);
        }
    }

    /**
     * Serializes the settings, encrypts them when a cipher exists, and overwrites dbcache.protobin
     * (the false flag means no append). Any exception is caught and dropped. A failed write
     * therefore leaves an old file or none, and the next readLocalDbHash either returns a hash
     * that differs from the server's or returns -1, which makes init download the database again.
     */
    private void saveDbToLocal(final Settings requestResult) {
        try {
            final FileHandle fh = Gdx.files.local("dbcache.protobin");
            byte[] rawData = requestResult.toByteArray();

            if (encryptCipher != null) {
                rawData = encryptCipher.doFinal(rawData);
            }

            fh.writeBytes(rawData, false);

            Logger.trace(TAG, "save DB to local");
        } catch (final Exception ignored) {
        }
    }

    /**
     * Always copies the social name into the car state. The avatar URL is copied only while the
     * user session is not dirty. Callers pass null as avatarData.
     */
    private void updateUserInfo(final SocialData supplier, final byte[] avatarData) {
        final UserInfo info = GameApp.getInstance().getUser().getCarState();
        info.setName(supplier.getName());

        if (!GameApp.getInstance().getUserSession().isDirty()) {
            info.setAvatar(supplier.getAvatarUrl());
        }

        Logger.trace(TAG, "updateUserInfo");

        GameApp.getInstance().getUserSession().saveUser(info, avatarData);
    }

    /**
     * Toggles all five buttons, including ones that were never added to the layout, so callers
     * need not track which ones are visible.
     */
    private void setButtonsDisabled(final boolean disable) {
        googleButton.setDisabled(disable);
        debugButton.setDisabled(disable);
        huaweiButton.setDisabled(disable);
        demoButton.setDisabled(disable);
        directButton.setDisabled(disable);
    }

    /**
     * The third request in the chain. It sends the device uuid, the social type name and the
     * social id. A reply handled by finish disconnects on purpose and shows the ban notice;
     * success goes on to init.
     */
    private void checkBan() {
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_CHECK_BAN"));

        final Packet pack = packetFactory.createWithMethodId(RpcCommand.checkBan.getId());
        pack.writeString(GameApp.getInstance().getUuid());
        pack.writeString(socialData.getSocialType().name());
        pack.writeString(socialData.getId());

        client.sendRequest(pack, new GuardedTask(this) {
            @Override
            public void finish(Packet pack) {
                super.finish(pack);
                // ignoreDisconnect is set before disconnect so that onDisconnected only resets the
                // buttons and leaves the ban window as the one message shown.
                loadingDb = false;
                ignoreDisconnect = true;
                client.disconnect();
                showBanNotice(pack);
            }

            @Override
            public void onSuccess(final Packet pack) {
                init();
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    /**
     * Auth has already finished here, so the overlay and buttons are reset first. "No" only closes
     * the dialog and leaves the user on the button screen; "Yes" connects with the same social
     * data.
     */
    private void showDemoWarning(final SocialData socialData) {
        hideOverlay();
        setButtonsDisabled(false);

        final ConfirmDialog confirmDialog = (ConfirmDialog) ConfirmDialog.createYesNo("L_DEMO_MODE_WARNING_TITLE")
                .setTitle(GameAssets.getInstance().getString("L_DEMO_MODE_WARNING")).useWideSize();
        confirmDialog.getContentCell().padRight(100f).padLeft(100f);

        confirmDialog.getNegativeButton().register(object -> confirmDialog.hide());
        confirmDialog.getPositiveButton().register(object -> hideAndConnect(confirmDialog, socialData, object));

        confirmDialog.showOnStage(LoginStage.this);
    }

    /**
     * Acts only during a connection attempt or a database load; an error at any other time is
     * ignored here. In the loadingDb branch, ignoreDisconnect is set so that the disconnect which
     * follows does not raise a second error window.
     */
    @Override
    public void onError(Exception e) {
        if (connecting) {
            connecting = false;
            hideOverlay();
            setButtonsDisabled(false);

            super.onError(e);
        } else if (loadingDb) {
            loadingDb = false;
            ignoreDisconnect = true;

            super.onError(e);
        }
    }

    /**
     * Uses refreshUser rather than loginWith and leaves authType as the last beginLogin set it, so
     * a later auth error is reported under that platform.
     */
    private void resumeLogin() {
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_LOGIN"));
        LoginStage.this.setButtonsDisabled(true);
        GameApp.getInstance().getPlatformApi().refreshUser(connectListener);
    }

    /**
     * Compares the stored topics with the user's tags. Topics stored but not tagged go to
     * setUserId, and tags not yet stored go to setUserName. The tags then become the stored list.
     * For example, stored [a, b] and tags [b, c] call setUserId("a") and setUserName("c") and save
     * [b, c]. With no event sink it returns before saving, so the same difference is found again
     * at the next login.
     */
    private void synchronizeSubscriptions(final Player user) {
        final List<String> platformTopics = user.getTags();
        final Array<String> infoTopics = GameApp.getInstance().getTopics();
        final EventSink handler = GameApp.getInstance().getEventSink();

        if (handler == null) {
            Logger.warn(TAG, "synchronizeSubscriptions: handler is null");
            return;
        }

        for (final String curTopic : infoTopics) {
            if (platformTopics.contains(curTopic) == false) {
                handler.setUserId(curTopic);
            }
        }

        for (final String curTopic : platformTopics) {
            // The false argument makes libGDX Array.contains compare with equals rather than
            // identity, which strings need.
            if (infoTopics.contains(curTopic, false) == false) {
                handler.setUserName(curTopic);
            }
        }

        GameApp.getInstance().saveTopics(platformTopics);
    }

    /**
     * The second request in the chain. It sends the skin value, and on success reads the server's
     * database hash into localDbHash before checkBan runs; init depends on that value. A reply
     * handled by finish disconnects, resets the client and shows the version error.
     */
    private void checkVersion() {
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_CHECK_VERSION"));

        final Packet pack = packetFactory.createWithMethodId(RpcCommand.checkVersion.getId());
        pack.writeInt(BuildConfig.defaultSkin.getValue());

        client.sendRequest(pack, new GuardedTask(this) {
            @Override
            public void finish(Packet pack) {
                super.finish(pack);
                loadingDb = false;
                ignoreDisconnect = true;
                client.disconnect();
                client.reset();
                showVersionError(pack);
            }

            @Override
            public void onSuccess(final Packet pack) {
                localDbHash = pack.readLong();
                checkBan();
            }
        });
    }

    /**
     * Sets connecting so that onConnected and onError react to this attempt, and keeps socialData
     * for the requests that follow. Both branches call onLoginFinished before connectTo; only
     * debug builds pass the host through the profile's decode first.
     */
    private void connect(final SocialData socialData) {
        Logger.trace(TAG, "Connecting...");
        connecting = true;
        this.socialData = socialData;

        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_CONNECT"));
        setButtonsDisabled(true);

        if (BuildConfig.debugEnabled) {
            String host = BuildConfig.getHost();

            String resolved = GameApp.getInstance().getPlatformApi().getProfile().decode(host);

            GameApp.getInstance().onLoginFinished();
            client.connectTo(resolved);
        } else {
            GameApp.getInstance().onLoginFinished();
            client.connectTo(BuildConfig.getHost());
        }
    }

    /**
     * Builds the algorithm and transformation names from the byte arrays and makes a 16-byte key
     * from two longs of a Random seeded with the skin value. java.util.Random gives the same
     * sequence for the same seed, so every launch of the same build gets the same key. Any failure
     * leaves both ciphers null.
     */
    private void initCiphers() {
        try {
            final byte[] aes = {65, 69, 83};
            final byte[] msg = {20, 65, 69, 83, 47, 69, 67, 66, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103};
            final String alg = new String(aes, "UTF8");
            final String mode = new String(msg, "UTF8");

            // the key is derived from the version, so the local cache stays readable across launches
            final Random random = new Random(BuildConfig.defaultSkin.getValue());

            // ByteBuffer writes each long as 8 big-endian bytes, so two putLong calls fill exactly
            // the 16 allocated bytes.
            final ByteBuffer buffer = ByteBuffer.allocate(16);
            buffer.putLong(random.nextLong());
            buffer.putLong(random.nextLong());
            final byte[] bytes = buffer.array();

            final SecretKeySpec keyspec = new SecretKeySpec(bytes, alg);
            encryptCipher = Cipher.getInstance(mode);
            encryptCipher.init(Cipher.ENCRYPT_MODE, keyspec);
            decryptCipher = Cipher.getInstance(mode);
            decryptCipher.init(Cipher.DECRYPT_MODE, keyspec);
        } catch (final Exception exception) {
            encryptCipher = null;
            decryptCipher = null;
        }
    }

    /**
     * Pushes each section of the settings into its registry. It runs for the local cache in
     * readLocalDbHash, even when that cache turns out to be stale, and again for downloaded data
     * in fetchDatabase, which loads over what is already there.
     */
    private static void loadDbData(final Settings settings) {
        BrakesCache.load(settings.getPorts());
        BrakePadsCache.load(settings.getTerminals());
        FrameCache.load(settings.getFrames());
        app.registry.GaugeIndex.loadGauges(settings.getGauges());
        PneumaticSuspensionCache.load(settings.getUnits());
        app.registry.SpringCache.load(settings.getSprings());
        app.registry.SuspensionCache.load(settings.getTracks());
        app.registry.TransmissionCache.loadTransmissions(settings.getSchedules());
        app.registry.DifferentialCache.load(settings.getRewards());
        app.registry.TiresCache.load(settings.getLinks());
        app.registry.EngineIndex.loadEngines(settings.getEngines());
        app.registry.GearIndex.loadGears(settings.getGears());
        SlotIndex.loadItems(settings.getSlots());
        app.registry.DecalCache.load(settings.getGroups());
        ItemRecordIndex.loadItems(settings.getItemRecords());
        ProtoRecordIndex.loadRecords(settings.getProtoRecords());
        app.registry.BlueprintCache.load(settings.getLanes());

        app.registry.EngineCache.load(settings.getEngineList());
        PanelCache.load(settings.getPanels());
        ObjectCache.load(settings.getObjects());
        TimingGearCache.load(settings.getMarkers());
        CamshaftsCache.load(settings.getGates());
        app.registry.EcuCache.load(settings.getEcus());
        OilCoolerCache.loadOilCoolers(settings.getSignals());
        OilInjectorsCache.loadOilInjectors(settings.getTrackList());

        RadiatorCache.load(settings.getWidgets());
        app.registry.PneumoShifterCache.load(settings.getVariants());
        app.registry.VillyBarCache.load(settings.getJewels());
        app.registry.SafetyCageCache.load(settings.getMarkers2());
        app.registry.MassBalanceCache.loadMassBalances(settings.getSwitches());
        app.registry.TicketCache.load(settings.getChannels());
        ProfileCache.load(settings.getProfiles());
        // RegionNameCache.init takes no settings section, unlike the loads around it.
        app.registry.RegionNameCache.init();
        app.registry.RootCache.load(settings.getRoot());
        app.registry.SettingsCache.load(settings.getSettingValues());
        app.registry.SortedCache.load(settings.getSorted());
        app.registry.KeyValueCache.load(settings.getMappings());
        app.registry.ItemCache.load(settings.getItems());
        app.registry.LootTableCache.load(settings.getVehicles());
        app.registry.LootBoxCache.load(settings.getGroupList());
        app.registry.CouponCache.loadCoupons(settings.getTurbos());
        app.registry.CounterIndex.loadCounters(settings.getCounters());
        app.registry.SensorIndex.loadSensors(settings.getSensors());
        app.registry.ConfigIndexSet.loadConfigs(settings.getConfigs());
        app.registry.SlotCache.load(settings.getSlotList());
        app.registry.StatCache.load(settings.getStats());
        TaskCache.load(settings.getTasks());
        app.registry.LevelCache.load(settings.getLevels());
        app.registry.StageCache.load(settings.getStages());
        app.registry.StopCache.load(settings.getStops());
        app.registry.DriveTractionCache.load(settings.getParts());
        DriveTractionSwapCache.load(settings.getComponents());
        app.registry.EngineSwapCache.load(settings.getItemList());
        app.registry.MassBalanceSwapCache.loadSwaps(settings.getRelays());
        SafetyCageSwapCache.load(settings.getZones());
        BeaconCache.load(settings.getBeacons());
        app.registry.SkillCache.load(settings.getSkills());
        BadgeCache.load(settings.getBadges());
        app.registry.UpgradeSetCache.load(settings.getItems2());
        app.registry.NestedCache.load(settings.getNested());
        StockMarketCache.load(settings.getStockSlots());
        app.registry.LinkRecordCache.load(settings.getLinkRecords());
        app.registry.SignalCache.load(settings.getSignals2());
        RewardCache.load(settings.getZoneList());
        app.registry.RouteCache.load(settings.getRoutes());
        app.registry.MarketCache.load(settings.getMarket());
        app.registry.SortedEntryIndex.loadEntries(settings.getEntries());
        // The view building, the catalog load and the perk init sit after every section load; keep
        // them last when adding sections so that they still run after all the data above is
        // loaded.
        DerivedViewIndex.buildViews();
        Garage.getInstance().loadCatalog();
        PerkRegistry.init();
    }

    /**
     * Each click handler ignores its argument and starts beginLogin for one platform.
     */
    private void onHuaweiClicked(final Object object) {
        beginLogin(Platform.HWID);
    }

    private void onGpgsClicked(final Object object) {
        beginLogin(Platform.GPGS);
    }

    private void onDemoClicked(final Object object) {
        beginLogin(Platform.DEMO);
    }

    private void onDirectClicked(final Object object) {
        beginLogin(Platform.DIRECT);
    }

    /**
     * readLocalDbHash both returns the hash of the cached file and loads its data as a side
     * effect. If the hash equals the server's, the game loads at once. Otherwise the database is
     * fetched, telling the server whether a local cache was parsed: for example, a missing or
     * unreadable file gives -1, so isLoadedLocal is false and an empty slot map is sent.
     */
    private void init() {
        final long localHash = readLocalDbHash();

        if (localHash == localDbHash) {
            Logger.trace(TAG, "load DB from local");

            loadGame();
        } else {
            Logger.trace(TAG, "load DB from server");

            final LoginStage self = this;

            fetchDatabase(localHash != -1, () -> self.loadGame());
        }
    }

    /**
     * The click argument is not used; the dialog is hidden before connect shows its overlay.
     */
    private void hideAndConnect(final ConfirmDialog confirmDialog, final SocialData socialData, final Object object) {
        confirmDialog.hide();

        connect(socialData);
    }

    /**
     * Sets loadingDb and sends an UpgradeSlotMap as the request body, filled from DatabaseCache
     * only when a local cache was parsed. On success it decodes, loads and checksums the settings.
     * The file is saved and the task run only when that checksum matches the server's hash. A
     * mismatch or a read error disconnects on purpose and reports the error. loadingDb stays true
     * after success until a later finish, onError or disconnect clears it.
     */
    private void fetchDatabase(final boolean isLoadedLocal, final Task task) {
        Logger.trace(TAG, "Get DB...");
        loadingDb = true;
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_GET_DB"));

        final Packet pack = packetFactory.createWithMethodId(RpcCommand.load.getId());

        final UpgradeSlotMap slotMap = new UpgradeSlotMap();

        if (isLoadedLocal) {
            slotMap.putAll(new DatabaseCache().loadAll().getEntries());
        }

        pack.writeBytes(slotMap.toProto().toByteArray());

        client.sendRequest(pack, new GuardedTask(this) {
            @Override
            public void finish(Packet pack) {
                super.finish(pack);
                loadingDb = false;
                ignoreDisconnect = true;
                client.disconnect();
                owner.handleLoadedPack(pack);
            }

            @Override
            public void onSuccess(final Packet pack) {
                try {
                    // Resets the body reader to its start so DatabaseReader reads the whole
                    // payload, whatever was read from the packet before.
                    pack.getBody().resetReaderIndex();

                    final DatabaseLoader loader = new DatabaseLoader(new ZipEntryExtractor());
                    final Settings settings = loader.load(DatabaseReader.read(pack));

                    // The registries are filled before the hash check, so after a sync error they
                    // already hold the downloaded data even though nothing was saved.
                    loadDbData(settings);

                    // The hash is taken over the re-serialized settings. That is the same byte
                    // form saveDbToLocal writes before encrypting, and readLocalDbHash hashes
                    // those bytes after decrypting, so a saved file produces this same hash on the
                    // next launch.
                    final long dbHash = Checksums.checksum(settings.toByteArray());

                    if (dbHash != localDbHash) {
                        throw new RuntimeException(GameAssets.getInstance().getUiString("L_SYNC_ERROR"));
                    }

                    saveDbToLocal(settings);

                    task.run();
                } catch (RuntimeException | IOException e) {
                    ignoreDisconnect = true;
                    client.disconnect();
                    owner.reportError(e);
                }
            }
        });
    }

    /**
     * Returns -1 when the file is missing, and also when decrypting or parsing fails, in which
     * case the file is deleted first so the next launch does not try it again. Otherwise it
     * returns the checksum of the decrypted bytes after loading them into the registries.
     */
    private long readLocalDbHash() {
        final FileHandle fh = Gdx.files.local("dbcache.protobin");

        if (fh.exists()) {
            try {
                byte[] byteData = fh.readBytes();

                if (decryptCipher != null) {
                    byteData = decryptCipher.doFinal(byteData);
                }

                final Settings settings = Settings.parseFrom(byteData);
                final long localDbHash = Checksums.checksum(byteData);

                loadDbData(settings);

                return localDbHash;
            } catch (final Exception exception) {
                fh.delete();

                return -1;
            }
        }

        return -1;
    }

    /**
     * The last request in the chain. Its fields are written in a fixed order that the server reads
     * by position. On success it sets up the user, time, clan and subscriptions and switches to
     * the first game screen; a null user shows USER_IS_NULL and disconnects.
     */
    private void fetchUser() {

        final SocialData supplier = socialData;

        final Packet pack = packetFactory.createWithMethodId(RpcCommand.init.getId());
        pack.writeString(GameApp.getInstance().getUuid());
        pack.writeString(supplier.getSocialType().name());
        pack.writeString(supplier.getId());
        // Null or empty token, secret and client id are each written as "", so every string slot
        // is always present and the fields after them stay aligned.
        pack.writeString(StringUtils.isNullOrEmpty(supplier.getToken()) == false ? supplier.getToken() : "");
        pack.writeString(StringUtils.isNullOrEmpty(supplier.getSecret()) == false ? supplier.getSecret() : "");
        pack.writeString(StringUtils.isNullOrEmpty(supplier.getClientId()) == false ? supplier.getClientId() : "");
        pack.writeString(TimeZone.getDefault().getID());
        pack.writeString(game.getLanguage());
        pack.writeLong(System.currentTimeMillis());
        pack.writeInt(getGameApp().getPlatformApi().getProfile().isSupported() ? 1 : 0);

        // invitedBy is written only when set, so it is an optional trailing field; it is cleared
        // later in onSuccess once the login succeeds.
        final String invitedBy = GameApp.getInstance().getInvitedBy();

        if (invitedBy != null) {
            pack.writeString(invitedBy);
        }

        Logger.trace(TAG, "Get USER...");
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_GET_USER"));

        client.sendRequest(pack, new GuardedTask(this) {
            @Override
            public void finish(Packet pack) {
                super.finish(pack);
                loadingDb = false;
                ignoreDisconnect = true;
                client.disconnect();
                owner.handleLoadedPack(pack);
            }

            @Override
            public void onSuccess(final Packet pack) {
                // The reply is read in order: player bytes, server time, time-zone bytes, a
                // test-mode int, then clan bytes only if canReadInt says more data follows;
                // otherwise the clan is null.
                final Player user = Player.fromBytes(pack.readBytes());

                if (user == null) {
                    ErrorWindow errorWindow = ErrorWindow.ofMessage("USER_IS_NULL", true);
                    errorWindow.setConfirmListener(errorWindow::hide);
                    errorWindow.showOnStage(LoginStage.this);

                    ignoreDisconnect = true;
                    client.disconnect();
                } else {
                    user.setMessageBus(GameApp.getInstance().getEventBus());

                    final long serverTime = pack.readLong();
                    final byte[] bytes = pack.readBytes();
                    final String payload = new String(bytes, StandardCharsets.UTF_8);

                    GameApp.getInstance().getClientServerTime().setServerTime(serverTime);
                    GameApp.getInstance().getClientServerTime().setTimeZone(payload);

                    final boolean testMode = pack.readInt() > 0;
                    GameApp.getInstance().setDebugMode(testMode);

                    final Clan club;

                    if (pack.canReadInt()) {
                        club = Clan.fromBytes(pack.readBytes());
                    } else {
                        club = null;
                    }

                    Clock.setTime(serverTime);
                    GameApp.releaseStatics();
                    GameApp.getInstance().setInvitedBy(null);
                    GameApp.getInstance().setUser(user);
                    MailAttachments.getInstance().refresh();
                    GameApp.getInstance().setClan(club);
                    GameApp.getInstance().setUserId(user.getId());
                    GameApp.getInstance().processInternalMail();
                    GameApp.getInstance().getModelCache().store(user);
                    synchronizeSubscriptions(user);

                    final Player info = GameApp.getInstance().getUser();

                    info.isActive();

                    // An empty social list sends the user to FirstStartGarageScreen; any entries
                    // send them to GarageHubScreen.
                    final boolean hasGarage = info.getSocial().isEmpty();
                    BundleProvider.getBundle().getConfigs();

                    final BaseParticleScreen game;

                    if (hasGarage) {
                        game = new FirstStartGarageScreen(GameApp.getInstance());
                    } else {
                        game = new GarageHubScreen(GameApp.getInstance());
                    }

                    GameApp.getInstance().getPlatformApi().getStoreLoader().logout();

                    Objects.requireNonNull(game, "Screen to load is null!");
                    GameApp.getInstance().switchScreen(game);

                    PreferencesSecretBackend secretBackend = new PreferencesSecretBackend();

                    secretBackend.reuseSaved();

                    // Both branches update the user info the same way; only with an avatar URL,
                    // and when the car state has a team, is that car state also written to the
                    // record store.
                    if (supplier.getAvatarUrl() != null) {
                        LoginStage.this.updateUserInfo(supplier, null);

                        if (info.getCarState().hasTeam()) {
                            GameApp.getInstance().getRecordStore().getUserRecord(info.getId()).setRecord(info.getCarState());
                        }
                    } else {
                        LoginStage.this.updateUserInfo(supplier, null);
                    }

                    Analytics.onLogin(supplier.getSocialType(), user);
                }
            }
        });
    }

    /**
     * Shows the login overlay, locks the buttons and records the platform before starting the
     * platform login. connectListener receives the outcome.
     */
    private void beginLogin(Platform type) {
        showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_LOGIN"));
        LoginStage.this.setButtonsDisabled(true);
        this.authType = type;

        GameApp.getInstance().getPlatformApi().loginWith(type, connectListener);
    }

    /**
     * The callback target for both routes out of init, so the user is always fetched after the
     * database is in place.
     */
    private void loadGame() {
        fetchUser();
    }

    /**
     * Clears the user when a clan is set. If the client is still connected, it disconnects on
     * purpose with the buttons locked, and onDisconnected unlocks them. Otherwise it resumes login
     * through refreshUser when the social service is available.
     */
    @Override
    public void updateViewport() {
        super.updateViewport();

        final SocialService socialService = game.getPlatformApi();

        if (game.getClan() != null) {
            game.clearUser();
        }

        if (client.isConnected()) {
            LoginStage.this.setButtonsDisabled(true);
            ignoreDisconnect = true;
            client.disconnect();
        } else if (socialService.isAvailable()) {
            resumeLogin();
        }
    }

    /**
     * Clears connecting before sending anything, so only the first connect event after connect
     * starts the chain. On success of the connect command it moves on to checkVersion; an
     * exception thrown while starting that step is reported.
     */
    @Override
    public void onConnected() {
        if (connecting) {
            connecting = false;

            super.onConnected();

            Packet pack = packetFactory.createWithMethodId(Command.connect.getId());

            client.sendRequest(pack, new GuardedTask(this) {
                @Override
                public void onSuccess(Packet pack) {
                    try {
                        checkVersion();
                    } catch (Exception exception) {
                        LoginStage.this.reportError(exception);
                    }
                }
            });
        }
    }

    /**
     * After a disconnect made on purpose it resets the UI and flags quietly. Any other disconnect
     * shows DISCONNECTED; dismissing that window marks the platform offline and clears the flags.
     */
    @Override
    public void onDisconnected() {
        super.onDisconnected();

        if (ignoreDisconnect) {
            hideOverlay();
            setButtonsDisabled(false);
            // Cleared here so that the next, unexpected disconnect shows the error window again.
            ignoreDisconnect = false;
            loadingDb = false;
            return;
        }

        final ErrorWindow errorWindow = ErrorWindow.ofMessage("DISCONNECTED", true);
        errorWindow.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
            @Override
            public void onDismiss() {
                GameApp.getInstance().getPlatformApi().setOnline(false);
                ignoreDisconnect = false;
                loadingDb = false;
            }

            @Override
            public void onConfirm() {
                errorWindow.hide();
            }
        });
        errorWindow.showOnStage(LoginStage.this);

        hideOverlay();
        setButtonsDisabled(false);
    }

    /**
     * A button of fixed size, 668 by 110. The preferred size returns the same values, so table
     * layouts cannot stretch or shrink it.
     */
    private static class LoginButton extends BaseButton {

        /**
         * imageName is the prefix for the atlas regions "_icon", "_button_up" and "_button_down";
         * DEBUG reuses the google images.
         */
        enum ButtonType {
            IOS("ios", "L_LOGIN_BUTTON_LOGIN_IOS", 32),
            GOOGLE("google", "L_LOGIN_BUTTON_LOGIN_GOOGLE", 32),
            HUAWEI("huawei", "L_LOGIN_BUTTON_LOGIN_HUAWEI", 32),
            DEMO("demo", "L_LOGIN_BUTTON_LOGIN_DEMO", 32),
            RETRY("retry", "L_LOGIN_BUTTON_RETRY_LOGIN", 31),
            DEBUG("google", "L_LOGIN_BUTTON_LOGIN_DEBUG", 25);


            public final String imageName;
            public final String labelKey;
            /**
             * Despite its name, this value is passed to AutoSizeLabel.createWithColor as the
             * label's size argument; it does not affect the icon.
             */
            public final float iconSize;

            ButtonType(String imageName, String labelKey, float iconSize) {
                this.imageName = imageName;
                this.labelKey = labelKey;
                this.iconSize = iconSize;
            }
        }

        /**
         * Lays the icon in a 120-wide cell, with the label centered in the rest and padded 60 on
         * the right. A null labelKey would give empty text.
         */
        private LoginButton(final SoundButtonStyle style, final ButtonType buttonType) {
            super(style);

            Table table = new Table();
            setContent(table).grow();

            Label label = AutoSizeLabel.createWithColor(
                    buttonType.labelKey == null ? "" : GameAssets.getInstance().getString(buttonType.labelKey),
                    GameAssets.getInstance().getRubikMediumFont(),
                    Color.WHITE,
                    buttonType.iconSize);
            label.setAlignment(Align.center);
            ScaledWidget labelScaledWidget = new ScaledWidget(label);

            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Login.pack");

            SafeImage icon = new SafeImage(atlas.findRegion(buttonType.imageName + "_icon"));

            Table iconCont = new Table();
            iconCont.add(icon).expand();

            table.add(iconCont).width(120);
            table.add(labelScaledWidget).padRight(60).expand().align(Align.center);
        }

        /**
         * The disabled style reuses the down patch, so a disabled button looks pressed.
         */
        public static LoginButton create(final ButtonType buttonType) {
            final SoundButtonStyle buttonStyle = new SoundButtonStyle();

            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Login.pack");
            buttonStyle.up = new NinePatchDrawable(atlas.createPatch(buttonType.imageName + "_button_up"));
            buttonStyle.down = new NinePatchDrawable(atlas.createPatch(buttonType.imageName + "_button_down"));
            buttonStyle.disabled = new NinePatchDrawable(atlas.createPatch(buttonType.imageName + "_button_down"));

            return new LoginButton(buttonStyle, buttonType);
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getHeight() {
            return 110f;
        }

        @Override
        public float getWidth() {
            return 668f;
        }
    }

    /**
     * These callbacks have empty bodies, so packets and game results that reach this stage through
     * them are ignored.
     */
    @Override
    public void onPacket(Packet pack) {
    }

    @Override
    public void onSuccess(GameException result) {
    }

    @Override
    public void onFailure(GameException error) {
    }

    @Override
    public void onErrorConfirmed(Exception e) {
    }

    @Override
    public void onErrorCancelled(Exception e) {
    }

    /**
     * Throws IllegalArgumentException, outside the try, for a null packet or one without flags.
     * Otherwise it reads the user id, the reason and the error bytes in that order. With a
     * non-empty reason the text is BAN_DESC_1, the reason and BAN_DESC_2; otherwise it is
     * BASE_BAN_DESC. For example, user 42 gets "\nID: 42" appended. Any read failure goes to
     * reportError.
     */
    public void showBanNotice(final Packet pack) {
        if (pack == null) {
            throw new IllegalArgumentException("pack cannot be null");
        }

        if (pack.hasNoFlags()) {
            throw new IllegalArgumentException("pack is ok!");
        }

        try {
            final long userId = pack.readLong();

            final String reason = pack.readString();

            final ProtocolCodec error = ProtocolCodec.parseFrom(pack.readBytes());
            final GameException errorTMP = new GameException();
            errorTMP.readFrom(error);

            if (isOverlayVisible()) {
                hideOverlay();
            }

            String message;

            if (reason != null && reason.isEmpty() == false) {
                message = GameAssets.getInstance().getUiString("BAN_DESC_1") + reason +
                        GameAssets.getInstance().getUiString("BAN_DESC_2");
            } else {
                message = GameAssets.getInstance().getUiString("BASE_BAN_DESC");
            }

            message += "\n" + "ID: " + userId;

            final ErrorWindow banWindow = ErrorWindow.ofMessageFlags(message, false, false);
            banWindow.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
                @Override
                public void onDismiss() {
                    // Dismissing the ban window marks the platform online again and gives back the
                    // buttons that were left locked by the login.
                    GameApp.getInstance().getPlatformApi().setOnline(true);
                    setButtonsDisabled(false);
                }

                @Override
                public void onConfirm() {
                    banWindow.hide();
                }
            });
            banWindow.showOnStage(LoginStage.this);

        } catch (Exception ex) {
            reportError(ex);
        }
    }

    /**
     * Has the same preconditions as showBanNotice. It reads a version int and then the error
     * bytes, and shows the error message found by the error key. Dismissing keeps the buttons
     * locked, and when the version read is -1 it also opens the store page.
     */
    public void showVersionError(final Packet pack) {
        if (pack == null) {
            throw new IllegalArgumentException("pack cannot be null");
        }

        if (pack.hasNoFlags()) {
            throw new IllegalArgumentException("pack is ok!");
        }

        try {
            final int version = pack.readInt();
            final ProtocolCodec error = ProtocolCodec.parseFrom(pack.readBytes());
            final GameException errorTMP = new GameException();
            errorTMP.readFrom(error);

            if (isOverlayVisible()) {
                hideOverlay();
            }

            final String errorMessage = GameAssets.getInstance().getErrorMessage(errorTMP.getErrorKey());

            final ErrorWindow errorWindow = ErrorWindow.ofMessageFlags(errorMessage, true, false);
            errorWindow.setConfirmListener(new SingleButtonWindow.ConfirmListener() {
                @Override
                public void onConfirm() {
                    errorWindow.hide();
                }

                @Override
                public void onDismiss() {
                    setButtonsDisabled(true);

                    if (version == -1) {
                        GameApp.getInstance().getPlatformApi().openStorePage();
                    }
                }
            });
            errorWindow.showOnStage(LoginStage.this);

        } catch (Exception ex) {
            reportError(ex);
        }
    }

}
