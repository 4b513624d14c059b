/*
 * Acts as the libGDX application root. create() reads saved settings, builds the asset manager,
 * batches, caches and the network client, queues assets in two batches, and then shows either the
 * main menu or the loading screen. renderScreen() ticks timers, caches, sounds and music effects
 * each frame before the current screen draws. One static instance, set in create(), is reached
 * through getInstance() by the rest of the program. The MBassador bus built in the constructor is
 * shared with the world, entity, notification and sound managers. Server packets reach onPacket
 * through a ThreadSafeListener wrapper and are routed to the GameController that setUser creates
 * and clearUser drops.
 */
package app;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.I18NBundleLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;
import com.codedisaster.steamworks.SteamAPI;

import app.assets.AssetService;
import app.assets.DependencyList;
import app.assets.FontLoader;
import app.assets.LoadException;
import app.assets.ShaderLoader;
import app.error.GameException;
import game.engine.common.input.InputHandler;
import app.locale.LocaleUtil;
import app.i18n.Localizer;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import net.ixvevel.PacketPool;
import app.net.client.Client;
import app.billing.platform.Platform;
import app.util.ObjectSupplier;
import app.util.StringUtils;
import app.util.TimeSyncClient;
import app.util.TimerUtils;
import app.net.NetListener;
import app.net.ThreadSafeListener;
import app.net.ThreadedHandler;
import app.screen.BaseScreen;
import app.screen.ScreenGame;
import app.threading.MainThreadRunner;
import app.util2.Logger;
import app.rpc.RpcCommand;
import game.core.client.action.ActionScheduler;
import app.wallet.Analytics;
import app.asset.AssetCache;
import app.asset.AssetEntry;
import app.asset.AtlasSceneLoader;
import app.asset.EntryRegistry;
import app.asset.PrefixList;
import app.asset.SceneAssets;
import app.asset.SharedAssets;
import app.asset.SoundPaths;
import app.asset.TextResource;
import app.asset.TextureCache;
import app.sound.manager.SoundManager;
import app.sound.music.VolumeMusic;
import app.scene.actions.Actions;
import app.audio2.ManagedSound;
import app.audio2.SilentSound;
import app.social.settings.SocialSettings;
import i.b.c.controller.GameController;
import lobby.net.ads.AdManager;
import app.game.core.CooldownType;
import app.game.core.GameUtils;
import app.game.core.TamperException;
import app.game.core.io.SectionFile;
import app.loading.strategy.LoadPhaseListener;
import game.racing.client.device.DeviceHelper;
import events.PauseStateEvent;
import events.payload.Flag;
import events.payload.FlaggedPayload;
import events.payload.TogglePayload;
import app.lobby.connection.OnlineServerManager;
import social.auth.SocialService;
import app.screen2.BaseParticleScreen;
import app.screen2.LoadingScreen;
import app.screen2.ExitScreen;
import app.screen2.GarageHubScreen;
import app.screen2.LoginScreen;
import app.world.entity.EntityManager;
import app.ui.loot.FrameBufferStack;
import i.b.c.r0.help.HelpManager;
import app.ui.mail.cache.MailAttachments;
import game.ui.notification.LegacyNotificationManager;
import game.main.app.controller.tutorial.TutorialManager;
import app.ui.dialog.error.ErrorWindow;
import app.ui.window.SingleButtonWindow;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.render.batch2.ShapeBatch;
import app.core.tween.WorldExceptionEvent;
import app.core.tween.WorldManager;
import app.render.shader.ShaderCache;
import app.chat.room.RoomRegistry;
import app.chat.room.ChatMessage;
import app.chat.room.ChatRoom;
import app.chat.room.RoomListener;
import app.chat.room.RoomType;
import app.guild.Clan;
import app.mail.Mail;
import app.mail.Mailbox;
import car.plate.PlateRegistry;
import app.player.Player;
import app.cache.ModelCache;
import app.cache.RecordStore;
import com.norvotia.model.profile.Profile;
import game.racing.model.quests.Quest;
import game.race2.RaceType;
import app.race.telemetry.TelemetryRegistry;
import app.time.Clock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import mobi.sr.game.graphics.MultiTextureBatch;
import mobi.sr.game.graphics.OnGLThread;

import net.engio.mbassy.bus.MBassador;
import net.engio.mbassy.bus.config.BusConfiguration;
import net.engio.mbassy.bus.config.Feature;
import net.engio.mbassy.listener.Handler;

/**
 * Besides running screens, this class takes network callbacks as a NetListener and private chat
 * changes as a RoomListener. It also resolves asset file names as a FileHandleResolver by passing
 * each name to assetResolver.
 */
public class GameApp extends ScreenGame implements NetListener, RoomListener,
        FileHandleResolver {

    /**
     * Log tag passed to most Logger calls in this class.
     */
    private static final String TAG = "s";

    /**
     * Assigned in create() rather than in the constructor, so getInstance() returns null until the
     * libGDX lifecycle has called create().
     */
    private static GameApp instance;

    /**
     * Gearbox mode per race type. create() fills it for every RaceType from the preference key
     * "transmission" plus the type, falling back to AUTOMAT, and setTransmissionMode writes it
     * back.
     */
    private HashMap<RaceType, ShiftMode> transmissions = new HashMap<>();
    /**
     * Whether the player has chosen a gearbox per race type, defaulting to false. create() fills
     * every RaceType, so isTransmissionSelected can unbox the stored Boolean directly after
     * create().
     */
    private HashMap<RaceType, Boolean> transmissionSelected = new HashMap<>();

    /**
     * The four bundle descriptors without locale parameters, rebuilt by reloadLocalizedBundles
     * before each locale-specific load.
     */
    private static AssetDescriptor<I18NBundle> tutorialsBundle;
    private static AssetDescriptor<I18NBundle> stringsBundle;
    private static AssetDescriptor<I18NBundle> namesBundle;
    private static AssetDescriptor<I18NBundle> helpBundle;

    /**
     * Written only through setDebugMode, which returns this so calls can be chained.
     */
    private boolean debugMode;
    /* server time sync */
    private TimeSyncClient clientServerTime;

    /**
     * Transition screen that switchScreen routes through. showLoadingScreen replaces it, and the
     * dispose paths null it so it is not disposed twice.
     */
    private LoadingScreen loadingScreen;
    private SocialSettings socialSettings;

    private PolygonSpriteBatch spriteBatch;
    private PacketFactory packetFactory;
    /**
     * Placeholder until create() reads the saved id or generates one and stores it under "uuid".
     */
    private String uuid = "NO_DEFINED";

    /**
     * Network Client built in create() from the BuildConfig host and secondary port. Packets from
     * it reach this object through announcementListener.
     */
    private Client renderer;
    private Clan clan;
    private GameAssets resourceManager;
    /**
     * Final so that resolve() and the shader key cache file lookups in queueAllAssets, pause and
     * dispose all use the same resolver.
     */
    private final FileHandleResolver assetResolver = new AssetFileResolver();
    private BaseParticleScreen screen;
    private EventSink eventSink;

    /**
     * AssetCache over resourceManager, capped at 128 entries in create() and registered in
     * AppContext as its config.
     */
    private AssetCache skinCache;
    private GameController userSession;
    private final ModelCache modelCache = new ModelCache();
    private final RecordStore recordStore = new RecordStore();
    private Profile profile;

    private int refuelCount;
    /**
     * Shared ActionScheduler, advanced by the frame delta at the start of every renderScreen call.
     */
    private ActionScheduler frameTimer;

    /**
     * Wrapper around this object that is registered on the client as both listener and handler.
     * The same instance is removed by removeRenderListener and re-added as a handler in
     * onConnected.
     */
    private ThreadSafeListener announcementListener;
    private FrameBufferStack frameBufferStack = new FrameBufferStack();
    /**
     * Singletons captured at construction. taskManager is attached to the bus in the constructor
     * and released in dispose.
     */
    private final LegacyNotificationManager taskManager = LegacyNotificationManager.getInstance();
    private final OnlineServerManager profileManager = OnlineServerManager.getInstance();
    /**
     * A 1x1 RGB888 texture created in create() and disposed in dispose().
     */
    private Texture whiteTexture;
    /**
     * Frame buffers that dispose() hands to releaseFrameBuffer when they are set, which keeps
     * activeFrameBuffers in step.
     */
    private FrameBuffer frameBufferA;
    private FrameBuffer frameBufferB;
    private FrameBuffer frameBufferC;
    /**
     * MultiTextureBatch built with 16 in create(), disposed and nulled in dispose().
     */
    private MultiTextureBatch batch;
    private ShapeBatch shapeBatch;
    /**
     * Built as TextureCache(16, 128), updated once per frame, and filled from raw image bytes by
     * putCachedRegion and putCachedData.
     */
    private TextureCache textureCache;
    private StringProvider stringProvider;

    /**
     * Persisted under "musicEnable" and "soundEnable"; create() reads both with a default of true.
     */
    private boolean musicEnabled = true;
    private boolean soundEnabled = true;
    private HelpManager helpManager;
    private AdManager adManager;
    private SettingsManager settings;
    /**
     * Scratch array reused every frame. renderScreen resets its size to 0 and refills it with all
     * loaded music, so no array is allocated per frame.
     */
    private Array<VolumeMusic> musicTracks;

    /**
     * preferences is the app-wide "SRGame" store. userPreferences is the per-user "SRGame_" plus
     * id store, which stays null until setUser.
     */
    private Preferences preferences;
    private Preferences userPreferences;
    /**
     * Looked up lazily by getMainMusic and getSecondaryMusic once their paths have loaded.
     * clearSoundCache nulls them so the next lookup resolves again.
     */
    private VolumeMusic mainMusic;
    private VolumeMusic secondaryMusic;
    /**
     * Picked at random in create() before queueAllAssets runs, so the chosen tracks get queued.
     */
    private String mainMusicPath;
    private String secondaryMusicPath;

    /**
     * Defaults to 0.8 for sound and 0.5 for music when nothing is saved. The setters store values
     * as given, without clamping.
     */
    private float soundVolume;
    private float musicVolume;

    /**
     * Start value only. create() replaces it with the normalized system language and then with a
     * saved "lang" value if one exists.
     */
    private String language = LocaleUtil.getDefaultLanguage();
    private DeviceHelper helper;

    /**
     * Set when the loading phase in showLoadingScreen finishes. dispose() unloads the assets owned
     * by this object only while it is set.
     */
    private boolean mainMenuActive;

    public static GameApp getInstance() {
        return instance;
    }

    /**
     * Count of frame buffers made by createFrameBuffer and not yet passed to releaseFrameBuffer.
     */
    private int activeFrameBuffers = 0;
    /**
     * First asset batch, filled by queueShaderAssets and handed to loadAll in create().
     * queueAllAssets uses the inherited addAsset, not this list, and dispose() unloads this list
     * separately.
     */
    private DependencyList assetQueue;
    /**
     * Single worker thread. checkCheatsDetected hands its list processing to it, and dispose()
     * stops it with shutdownNow.
     */
    private ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor();

    private TelemetryRegistry statsRegistry = new TelemetryRegistry();

    /**
     * Taken from BuildConfig.profilerEnabled. It gates SteamAPI.runCallbacks in renderScreen;
     * dispose() checks the same BuildConfig flag directly.
     */
    private final boolean steamEnabled = BuildConfig.profilerEnabled;
    private final SocialService platformApi;
    private InputHandler inputHandler;
    private SoundManager soundManager;

    /**
     * One-way latch. After the first handleGameException it stays true, so later tamper reports
     * neither reach the session nor open a second exit screen.
     */
    private boolean processingCrash;
    private MBassador eventBus;
    private MailAttachments mailHandler;

    /**
     * Created in create() and notified with a private room's unread count whenever a message is
     * added or removed there.
     */
    private Array<ChatCounterListener> chatListeners;

    /**
     * The bus is built first because the world, entity, notification and sound managers all
     * receive it. A null platformApi is rejected before anything is built.
     */
    public GameApp(SocialService platformApi) {
        if (platformApi == null) {
            throw new IllegalArgumentException("platformApi cannot be null");
        }

        this.platformApi = platformApi;

        // Synchronous publication is what post(...).now() uses throughout this class. The
        // asynchronous features allow handler invocation and dispatch off the posting thread. A
        // publication error prints the stack trace of its cause.
        eventBus = new MBassador<>(new BusConfiguration()
                .addFeature(Feature.SyncPubSub.Default())
                .addFeature(Feature.AsynchronousHandlerInvocation.Default())
                .addFeature(Feature.AsynchronousMessageDispatch.Default())
                .addPublicationErrorHandler(error -> error.getCause().printStackTrace())
        );

        inputHandler = new InputHandler();
        // getOrCreate must run before the current() calls below, which configure that same world
        // with the bus, enable it and set it to not shared.
        WorldManager.getOrCreate(true);
        WorldManager.current().withEventBus(eventBus);
        WorldManager.current().setEnabled(true);
        WorldManager.current().withSharedWorld(false);

        // Global EntityManager sharing this bus; dispose() disposes it through getInstance().
        EntityManager.setInstance(new EntityManager(eventBus));

        taskManager.attach(eventBus);
        // Registers the @Handler methods below. handleEventForRethrowInUI takes Object, and
        // MBassador delivers subtypes by default, so it is offered every message posted on this
        // bus.
        eventBus.subscribe(this);
        soundManager = new SoundManager();
        soundManager.subscribe(eventBus);
    }

    /**
     * Second and larger asset batch, queued after the first batch in assetQueue has been passed to
     * loadAll. It holds UI atlases, sounds, ambient music, the garage background, distance field
     * fonts, shaders, prefix lists, car sounds and scene animations, and it ends with the studio
     * scene.
     */
    private void queueAllAssets() {
        addAsset(AssetService.descriptorOf("atlas/UIElements.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Common.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Bank.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Cars.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/UpgradeIcons.pack", TextureAtlas.class));

        addAsset(AssetService.descriptorOf("sounds/gnrl_glow.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/gnrl_list_down.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/gnrl_list_up.mp3", ManagedSound.class));

        addAsset(AssetService.descriptorOf("sounds/area_amb_loop.mp3", VolumeMusic.class));
        addAsset(AssetService.descriptorOf("sounds/service_wash_amb_loop.mp3", VolumeMusic.class));

        // The garage background uses BuildConfig.linearFilter for both magnification and
        // minification, the same filter loadTexture applies to textures fetched later.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.magFilter = param.minFilter = BuildConfig.linearFilter;
        addAsset(AssetService.descriptorWithParams("images/garage_bg.jpg", Texture.class, param));

        addAsset(AssetService.descriptorOf("tutorials/test_tutorial.json", TextResource.class));

        // Every distance field font in this method is loaded with the same FontParameters value.
        // dejavu is the only font here loaded as a plain BitmapFont.
        addAsset(AssetService.descriptorWithParams("fonts/tickingtimebombbb.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/SairaExtraCondensed-Regular.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/sairaextracondensedsemibold.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/ubuntu-condensed.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/ubuntu-bold.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/ubuntu-medium.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));

        addAsset(AssetService.descriptorWithParams("fonts/tahoma-regular-trim.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/fe_font.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/ru_car_font.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/simhei.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/car_number_digits.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/meiryo.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorOf("fonts/dejavu.fnt", BitmapFont.class));

        addAsset(AssetService.descriptorWithParams("fonts/micra-bold.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/mono-din1451.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));

        addAsset(AssetService.descriptorWithParams("fonts/rubik-medium.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/rubik-bold.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
        addAsset(AssetService.descriptorWithParams("fonts/rubik-semibolditalic.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));

        // Shaders in this group and the next use the default loader settings. The group loaded
        // with ShaderParameters(false) follows further down.
        addAsset(AssetService.descriptorOf("shaders/default.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/car.glsl", ShaderProgram.class));

        addAsset(AssetService.descriptorOf("shaders/gray.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/white.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/decal.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/decalios.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/tires.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/dirt.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/dirtywheel.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/mask.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/invmask.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/screen.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/ajpg.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/blink.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/carscreen.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/rims.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/tiresShadow.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/cutmask.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/radialCut.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/radialCutRich.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/radialCutNormal.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/blur.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/hole.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/clouds.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/alert.glsl", ShaderProgram.class));

        addAsset(AssetService.descriptorOf("shaders/round_angles.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/scissors_round_angles.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/round_custom_angles.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/round_angles_gradient.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/rounded_progressbar_gradientX.glsl", ShaderProgram.class));
        addAsset(AssetService.descriptorOf("shaders/round_bar_gradientY.glsl", ShaderProgram.class));

        // These six shaders, GradientShader included, are the ones queued with
        // ShaderParameters(false).
        addAsset(AssetService.descriptorWithParams("shaders/HueBarShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false)));
        addAsset(AssetService.descriptorWithParams("shaders/GlossinessBarShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false)));
        addAsset(AssetService.descriptorWithParams("shaders/SaturationValueShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false)));
        addAsset(AssetService.descriptorWithParams("shaders/SelectedDecalShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false)));
        addAsset(AssetService.descriptorWithParams("shaders/HorizontalReflectShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false)));

        addAsset(AssetService.descriptorWithParams("shaders/GradientShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false)));

        // The start prefix list is always queued. The local cache copy is the file that pause()
        // and dispose() write from ShaderCache keys, so it is queued only when it exists; on a
        // first run nothing missing is queued, and no load failure reaches the error listener.
        addAsset(AssetService.descriptorOf("shaders/us_start_prefixes.list", PrefixList.class));
        if (assetResolver.resolve("local/cache/us_prefixes.list").exists()) {
            addAsset(AssetService.descriptorOf("local/cache/us_prefixes.list", PrefixList.class));
        }

        addAsset(AssetService.descriptorOf("sounds/symbol_typed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/race_tick.mp3", ManagedSound.class));
        // Both music paths are set in create() before this method runs. A null path, meaning no
        // track was picked, is skipped.
        if (mainMusicPath != null) {
            addAsset(AssetService.descriptorOf(mainMusicPath, VolumeMusic.class));
        }

        if (secondaryMusicPath != null) {
            addAsset(AssetService.descriptorOf(secondaryMusicPath, VolumeMusic.class));
        }

        addAsset(AssetService.descriptorOf("sounds/notification_opened.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/notification_close.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/levelup2.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/new_message.mp3", ManagedSound.class));

        // Debug builds use .mp3 or .wav files and other builds use .ogg. For example, bov1
        // resolves to sounds/car/bov1.mp3 in a debug build and to sounds/car/bov1.ogg otherwise.
        addAsset(AssetService.descriptorOf("sounds/car/bov1" + ( BuildConfig.debugEnabled ? ".mp3" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/bov2" + ( BuildConfig.debugEnabled ? ".mp3" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/exhaust_shot1" + ( BuildConfig.debugEnabled ? ".mp3" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/exhaust_shot2" + ( BuildConfig.debugEnabled ? ".mp3" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/exhaust_shot3" + ( BuildConfig.debugEnabled ? ".mp3" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/gear_change" + ( BuildConfig.debugEnabled ? ".mp3" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/turbo" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/tires" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/engine/minrpm" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/engine/midrpm" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/engine/hirpm" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/engine/normal" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/car/engine/muffler" + ( BuildConfig.debugEnabled ? ".wav" : ".ogg" ), ManagedSound.class));

        // garage
        addAsset(AssetService.descriptorOf("garage/energy_window#garage/garage_animations", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("garage/energy_purchase#garage/garage_animations", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("garage/attention_icon#garage/garage_animations", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("garage/map_button#garage/garage_animations", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("garage/energy_icon#garage/garage_animations", AtlasSceneLoader.class));

        // garage car info
        addAsset(AssetService.descriptorOf("carinfo/car_info#carinfo/car_info", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("carinfo/car_class_filter#carinfo/car_info", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("garage/cards#garage/parts_categories", AtlasSceneLoader.class));

        // level up
        addAsset(AssetService.descriptorOf("level_up/level_up", AtlasSceneLoader.class));

        // qualifications
        addAsset(AssetService.descriptorOf("qualifications/bucks_reward#qualifications/qualifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("qualifications/coins_reward#qualifications/qualifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("qualifications/upgrade_button_glow#qualifications/qualifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("qualifications/new_qualification#qualifications/qualifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("qualifications/task_done#qualifications/qualifications", AtlasSceneLoader.class));

        // bank
        addAsset(AssetService.descriptorOf("bank/card_small#bank/bank", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("bank/card_medium#bank/bank", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("bank/card_big#bank/bank", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("bank/card_big2#bank/bank", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("bank/card_premium#bank/bank", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("bank/timer_icon#bank/bank", AtlasSceneLoader.class));

        // craft
        addAsset(AssetService.descriptorOf("craft/crafting_effect#craft/craft", AtlasSceneLoader.class));

        // map
        addAsset(AssetService.descriptorOf("map/clouds#map/map", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("map/waves#map/map", AtlasSceneLoader.class));

        // loot box
        addAsset(AssetService.descriptorOf("loot_box/particles_effect#loot_box/lootbox_info", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("loot_box/rays_effect#loot_box/lootbox_info", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("loot_box/particles#loot_box/lootbox", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("loot_box/opening_effect#loot_box/lootbox", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("loot_box/lootbox_text#loot_box/lootbox", AtlasSceneLoader.class));

        // notifications
        addAsset(AssetService.descriptorOf("notifications/info_notification#notifications/notifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("notifications/mail_notification#notifications/notifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("notifications/server_notification#notifications/notifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("notifications/task_done_notification#notifications/notifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("notifications/tournament_notification#notifications/notifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("notifications/win_race_notification#notifications/notifications", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("notifications/lose_race_notification#notifications/notifications", AtlasSceneLoader.class));

        // game tasks
        addAsset(AssetService.descriptorOf("game_task/bucks_reward#game_task/tasks", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("game_task/coins_reward#game_task/tasks", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("game_task/exp_reward#game_task/tasks", AtlasSceneLoader.class));

        // Queued after all the atlas scene entries, as the last asset of this batch.
        addAsset(SceneAssets.studioScene);
    }

    /**
     * First batch, put into assetQueue and loaded in create() before queueAllAssets runs. It holds
     * the shared atlas, the loading screen texture, four fonts, two UI sounds and two shaders.
     */
    private void queueShaderAssets() {
        assetQueue.addAsset(SharedAssets.baseAtlas());
        assetQueue.addAsset(SharedAssets.loadingScreenTexture());
        assetQueue.addAsset(SharedAssets.ubuntuFont());
        assetQueue.addAsset(SharedAssets.neuropolFont());
        assetQueue.addAsset(SharedAssets.rubikSemiboldFont());
        assetQueue.addAsset(SharedAssets.buttonClickSound());
        assetQueue.addAsset(SharedAssets.windowOpenSound());

        assetQueue.addAsset(AssetService.descriptorOf("shaders/loading.glsl", ShaderProgram.class));
        assetQueue.addAsset(AssetService.descriptorOf("shaders/cut.glsl", ShaderProgram.class));

        // The only font in this batch built here rather than taken from SharedAssets. It uses the
        // same FontParameters value as the fonts in queueAllAssets.
        assetQueue.addAsset(AssetService.descriptorWithParams("fonts/rubik-regular.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f)));
    }

    /**
     * Given to the loading screen through setData in showMainMenu. Touch focus is cancelled first;
     * showLoadingScreen then runs on a later pass of the main loop through postRunnable, so the
     * screen is not replaced from inside its own callback. Nothing happens when the loading screen
     * or its stage is missing.
     */
    private void onAssetsLoaded() {
        if (loadingScreen != null && loadingScreen.getStage() != null) {
            loadingScreen.getStage().cancelTouchFocus();
            Gdx.app.postRunnable(this::reopenLoadingScreen);
        }
    }

    /**
     * Installed as the default uncaught exception handler in create(). A TamperException from any
     * thread goes to handleGameException. Anything else goes to the handler that was in place
     * before, or is printed when there was none.
     */
    private void handleUncaughtException(Thread.UncaughtExceptionHandler eh, Thread t, Throwable e) {
        if (e instanceof TamperException) {
            handleGameException((TamperException) e);
        } else {
            if (eh != null) {
                eh.uncaughtException(t, e);
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after the sound volume changes. It asks every loaded ManagedSound to recompute its
     * volume; sounds that have not loaded yet are skipped.
     */
    private void updateAmbientSounds() {
        Array<ManagedSound> allSounds = new Array<>();
        resourceManager.getAllAssets(ManagedSound.class, allSounds);

        int size = allSounds.size;
        for (int i = 0; i < size; i++) {
            allSounds.get(i).updateVolumes();
        }
    }

    /**
     * Used only from handleEventForRethrowInUI's posted runnable, so the repost is synchronous on
     * the libGDX thread.
     */
    private void postBusEvent(Object o) {
        getEventBus().post(o).now();
    }

    /**
     * Removes the local data_cache_v1 directory if present. Any failure is logged and swallowed so
     * startup continues.
     */
    private void deleteLegacyDataCache() {
        try {
            FileHandle handle = Gdx.files.local("data_cache_v1");
            if (handle.exists()) {
                handle.deleteDirectory();
            }
        } catch (Exception e) {
            Logger.error2(TAG, "deleteDataCacheV1");
            Logger.error2(TAG, e);
        }
    }

    /**
     * The order matters. The instance and main thread are recorded first, preferences are read
     * before assets are set up, the two asset batches are queued in order, and the network client
     * exists before the first screen is shown. The world is started and the exception handler
     * installed only after that.
     */
    @Override
    public void create() {
        // libGDX then ignores uniforms and attributes a shader does not declare, instead of
        // throwing when they are set.
        ShaderProgram.pedantic = false;

        // Silences Gdx.app logging. Messages go through Logger instead.
        Gdx.app.setLogLevel(Application.LOG_NONE);

        super.create();

        // Records the calling thread as the main thread. resume() records it again.
        MainThreadRunner.captureMainThread();
        instance = this;

        frameTimer = ActionScheduler.getInstance();

        // Back and menu keys are delivered to the game's input processors instead of being handled
        // by the system.
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        spriteBatch = new PolygonSpriteBatch();
        language = LocaleUtil.normalizeLanguage(Locale.getDefault().getLanguage());

        helper = new DeviceHelper();

        // Settings are read from this store first; SettingsManager wraps the same object.
        preferences = Gdx.app.getPreferences("SRGame");
        settings = new SettingsManager(preferences);

        // When the store exists, values come from it with the defaults shown. Otherwise the same
        // defaults are used and nothing is written.
        if (preferences != null) {
            soundVolume = preferences.getFloat("soundVolume", 0.8f);
            musicVolume = preferences.getFloat("musicVolume", 0.5f);
            // getString's default is a fresh random UUID, which is saved straight away. The first
            // run stores one id, and every later run reads that same id back.
            uuid = preferences.getString("uuid", UUID.randomUUID().toString());
            preferences.putString("uuid", uuid).flush();

            soundEnabled = preferences.getBoolean("soundEnable", true);
            musicEnabled = preferences.getBoolean("musicEnable", true);

            // The keep-screen-on setting is handed to the platform profile's setVerbose, but only
            // when that profile reports ready.
            if (getPlatformApi().getProfile().isReady()) {
                getPlatformApi().getProfile().setVerbose(settings.isKeepScreenOn());
            }

            for (RaceType type : RaceType.values()) {
                // A stored value that matches no ShiftMode constant makes valueOf throw an
                // IllegalArgumentException.
                transmissions.put(type, ShiftMode.valueOf(preferences.getString("transmission" + type, ShiftMode.AUTOMAT.toString())));
                transmissionSelected.put(type, preferences.getBoolean("transmissionSelected" + type, false));
            }

            // A saved language wins over the system one. An unsupported saved value is normalized
            // and written back, so the next start reads the normalized form.
            if (preferences.contains("lang")) {
                language = preferences.getString("lang");
                if (!LocaleUtil.isSupported(language)) {
                    language = LocaleUtil.normalizeLanguage(language);
                    preferences.putString("lang", language).flush();
                }
            }
            // Every start with a preference store resets the refuel flag to false and stamps a new
            // return request time.
            clearRefuelFlag();
            saveReturnRequest();
        } else {
            soundVolume = 0.8f;
            musicVolume = 0.5f;

            for (RaceType type : RaceType.values()) {
                transmissions.put(type, ShiftMode.AUTOMAT);
                transmissionSelected.put(type, false);
            }
        }

        // Chosen before queueAllAssets so both paths are queued with the other assets.
        mainMusicPath = GameUtils.randomElement(SoundPaths.themeTracks);
        secondaryMusicPath = GameUtils.randomElement(SoundPaths.noSounds);
        // Stays null until setUser opens the per-user store.
        userPreferences = null;

        resourceManager = new GameAssets(assetResolver);
        resourceManager.setErrorListener(new AssetErrorListener() {
            @Override
            public void error(AssetDescriptor asset, Throwable throwable) {
                // without a screen there is nowhere to report the failure
                if (screen == null) {
                    throw new GdxRuntimeException(throwable);
                }
                // When a screen exists, it receives the failing asset and the cause wrapped in a
                // LoadException instead.
                screen.accepts(asset, new LoadException(throwable));
            }
        });
        // The language goes to the manager before any bundle is queued, and the manager is
        // published as the global GameAssets instance.
        resourceManager.setLanguage(language);
        GameAssets.setInstance(resourceManager);

        skinCache = new AssetCache(resourceManager);
        AppContext.getInstance().setSession(resourceManager);
        AppContext.getInstance().setConfig(skinCache);
        skinCache.setMaxCached(128);
        // Fed with image bytes at runtime and updated once per frame in renderScreen.
        textureCache = new TextureCache(16, 128);

        whiteTexture = new Texture(1, 1, Pixmap.Format.RGB888);
        batch = new MultiTextureBatch(16);

        chatListeners = new Array<>();
        // Must come before the next line, because KeyBindings reads the keymap bundle that
        // loadCoreBundles queues.
        loadCoreBundles();

        KeyBindings.getInstance().loadBindings(preferences, resourceManager.getDescribed(SharedAssets.defaultKeymap()));
        inputHandler.attach();

        // The first batch is queued and passed to loadAll before queueAllAssets adds the second
        // batch.
        assetQueue = new DependencyList();
        queueShaderAssets();
        resourceManager.loadAll(assetQueue);
        queueAllAssets();
        mainMenuActive = false;
        musicTracks = new Array<>();

        mailHandler = MailAttachments.getInstance().init(this);

        // Packet's static seed is set before any PacketPool or Client is built below.
        Packet.setSeed(BuildConfig.defaultSkin.getValue());

        packetFactory = new PacketPool();
        stringProvider = new StringProvider(this);
        // The client shares packetFactory with the GameController that setUser creates, and uses
        // stringProvider for its localized strings.
        renderer = new Client(BuildConfig.getHost(), BuildConfig.getSecondaryPort(), packetFactory, stringProvider);

        announcementListener = new ThreadSafeListener(this);

        // The same wrapper goes in as both listener and handler. onConnected re-adds it as a
        // handler, and removeRenderListener removes both registrations.
        renderer.addListener(announcementListener);
        renderer.addHandler(announcementListener);

        deleteLegacyDataCache();

        // A pending invitation is consumed once. It is read, cleared at its source, and stored
        // under "invitedBy".
        if (EngineUpgradeView.getPendingInvitation() != null) {
            String invitedBy = EngineUpgradeView.getPendingInvitation();
            EngineUpgradeView.setPendingInvitation(null);
            setInvitedBy(invitedBy);
        }

        // BuildConfig.mipmapsEnabled chooses between showMainMenu and the login loading flow in
        // showLoadingScreen.
        if (BuildConfig.mipmapsEnabled) {
            showMainMenu();
        } else {
            showLoadingScreen();
        }

        WorldManager.current().start();
        // The earlier default handler is captured here and passed into every call, so non-tamper
        // exceptions still reach it.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t,e) -> handleUncaughtException(handler, t,e));

        // A separate pool from packetFactory, used only by the online server manager.
        PacketPool packetPool = new PacketPool();
        profileManager.initialize(packetPool);
        // In-game notifications stay silent from here until onLoginFinished.
        taskManager.silent();
        clientServerTime = new TimeSyncClient(renderer, RpcCommand.syncClientServerTime.getId());
        // Reapplies the saved window mode at startup. applyFullscreen writes the same value back
        // to settings.
        applyFullscreen(settings.isFullScreen());

        Gdx.graphics.setContinuousRendering(true);
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    /**
     * The value is stored and saved to preferences as given, then applied to every loaded
     * ManagedSound through updateAmbientSounds.
     */
    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;

        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putFloat("soundVolume", soundVolume);
            prefs.flush();
        }

        updateAmbientSounds();
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    /**
     * Besides saving and reapplying the volume, this calls playMainMusic, so a volume change also
     * starts the main track and fades out the secondary one. The posted flag is volume > 0; for
     * example, 0 posts false and 0.3 posts true.
     */
    public void setMusicVolume(float musicVolume) {
        this.musicVolume = musicVolume;

        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putFloat("musicVolume", musicVolume);
            prefs.flush();
        }

        updateMusicVolumes();
        playMainMusic();
        getInstance().getEventBus().post(new FlaggedPayload(this, this.musicVolume > 0)).now();
    }

    /**
     * Asks every loaded VolumeMusic to apply the current volume settings. Tracks not yet loaded
     * are skipped.
     */
    private void updateMusicVolumes() {
        Array<VolumeMusic> allMusic = new Array<>();
        resourceManager.getAllAssets(VolumeMusic.class, allMusic);

        int size = allMusic.size;
        for (int i = 0; i < size; i++) {
            allMusic.get(i).applyVolume();
        }
    }

    /**
     * Teardown order matters. Caches and timers are written first. Screens are disposed before
     * their assets are unloaded. The i18n bundles are unloaded before resourceManager is disposed
     * and nulled. GL objects, the network client and the worker thread go last.
     */
    @Override
    public void dispose() {
        try {
            // Writes the ShaderCache keys to the cache file that queueAllAssets queues on the next
            // start. Any Throwable is only logged, so shutdown carries on.
            SectionFile.writeSections(assetResolver.resolve("local/cache/us_prefixes.list"), ShaderCache.keys());
        } catch (Throwable t) {
            Logger.error2("Not saved " + assetResolver.resolve("local/cache/us_prefixes.list"));
        }
        // userPreferences is null when no user was ever set.
        TimerUtils.saveTimers(userPreferences);
        super.dispose();
        Logger.warn(TAG, "SRGame disposed");
        eventBus.unsubscribe(this);
        taskManager.release();
        releaseStatics();

        // If the current screen is the loading screen, the field is cleared here, so the block
        // below does not dispose it a second time.
        if (screen != null) {
            screen.dispose();
            resourceManager.unloadAll(screen);

            if (screen == loadingScreen) {
                loadingScreen = null;
            }
            screen = null;
        }

        if (loadingScreen != null) {
            loadingScreen.dispose();
            resourceManager.unloadAll(loadingScreen);
            loadingScreen = null;
        }

        if (skinCache != null) {
            skinCache.dispose();
            skinCache = null;
        }

        // Assets owned by this object are unloaded only after a loading phase finished, and the
        // flag is cleared first.
        if (mainMenuActive) {
            mainMenuActive = false;
            resourceManager.unloadAll(this);
        }
        resourceManager.unloadAll(assetQueue);
        // Must run before the next block, because clearI18nCache uses resourceManager without a
        // null check.
        clearI18nCache();

        if (resourceManager != null) {
            resourceManager.dispose();
            resourceManager = null;
        }

        if (whiteTexture != null) {
            whiteTexture.dispose();
            whiteTexture = null;
        }

        // Each release goes through releaseFrameBuffer, so activeFrameBuffers drops once per
        // buffer.
        if (frameBufferA != null) {
            releaseFrameBuffer(frameBufferA);
            frameBufferA = null;
        }

        if (frameBufferB != null) {
            releaseFrameBuffer(frameBufferB);
            frameBufferB = null;
        }

        if (frameBufferC != null) {
            releaseFrameBuffer(frameBufferC);
            frameBufferC = null;
        }

        if (batch != null) {
            batch.dispose();
            batch = null;
        }

        if (shapeBatch != null) {
            shapeBatch.dispose();
            shapeBatch = null;
        }

        if (textureCache != null) {
            textureCache.dispose();
            textureCache = null;
        }

        // resourceManager is already null at this point, so clearSoundCache skips clearCache and
        // only drops the music references.
        clearSoundCache();

        soundManager.unsubscribe();
        EntityManager.getInstance().dispose();

        renderer.disconnect();
        // shutdownNow discards tasks that have not started, such as a queued cheat list check, and
        // interrupts a running one.
        scheduler.shutdownNow();

        spriteBatch.dispose();

        if (BuildConfig.profilerEnabled) {
            getPlatformApi().getLogin(Platform.STEAM).setSuspended(true);
        }

        ShaderCache.disposeAll();
        inputHandler.dispose();
        MainThreadRunner.reset();
    }

    /**
     * Called only from create() inside the non-null preferences branch, so preferences is set
     * here.
     */
    private void clearRefuelFlag() {
        preferences
                .putBoolean("refuel", false)
                .flush();
    }

    /**
     * The flag is true while the count is below 5; for example, 4 stores true and 5 stores false.
     * The time comes from Clock.now(). Nothing is written without a preference store.
     */
    private void saveRefuelState(int currentRefuelCount) {
        if (preferences != null) {
            preferences.putBoolean("refuel", currentRefuelCount < 5)
                    .putLong("refuelTime", Clock.now())
                    .flush();
        }
    }

    /**
     * Runs once per process because of processingCrash. A failure while reporting, including a
     * missing user session, is caught and printed, and the exit screen is still shown.
     */
    private void handleGameException(TamperException e) {
        if (!processingCrash) {
            processingCrash = true;
            try {
                getUserSession().hacking(e.getName());
            } catch(Exception t){
                t.printStackTrace();
            }
            switchScreen(new ExitScreen(this));
        }
    }

    /**
     * Lowers the open buffer count and disposes the buffer. The caller must not use the buffer
     * afterwards.
     */
    public void releaseFrameBuffer(FrameBuffer frameBuffer) {
        activeFrameBuffers--;
        frameBuffer.dispose();
    }

    public boolean hasClan() {
        return getClan() != null;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Turning music off fades both tracks out; turning it on starts the main track. In both cases
     * the saved flag and the track volumes are updated first, and a FlaggedPayload carrying the
     * new state is posted synchronously.
     */
    public void setMusicEnabled(boolean musicEnabled) {
        this.musicEnabled = musicEnabled;

        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putBoolean("musicEnable", musicEnabled).flush();
        }

        updateMusicVolumes();
        if(!musicEnabled) {
            fadeOutMainMusic();
            fadeOutSecondaryMusic();
        } else {
            playMainMusic();
        }
        getInstance().getEventBus().post(new FlaggedPayload(this, musicEnabled)).now();
    }

    /**
     * Saves the flag and announces it with a TogglePayload. Loaded sounds are not touched here;
     * handlers of the payload react to it.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;

        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putBoolean("soundEnable", soundEnabled).flush();
        }

        getInstance().getEventBus().post(new TogglePayload(this, soundEnabled)).now();
    }

    /**
     * Built on first use and reused afterwards.
     */
    public AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }

    /**
     * Cached on first call. Later changes to the platform profile object are not picked up.
     */
    public SocialSettings getSocialSettings() {
        if (socialSettings == null) {
            socialSettings = getPlatformApi().getProfile();
        }
        return socialSettings;
    }

    @Override
    public BaseParticleScreen getScreen() {
        return screen;
    }

    /**
     * A null screen is allowed and clears the current one. Any other screen must be a
     * BaseParticleScreen and is checked before super.setScreen, so the inherited screen and this
     * field never disagree.
     */
    @Override
    public void setScreen(Screen screen) {
        if (screen != null && !(screen instanceof BaseParticleScreen)) {
            throw new IllegalArgumentException(
                    "screen must be a SRScreenBase type");
        }

        super.setScreen(screen);
        this.screen = (BaseParticleScreen) screen;
    }

    /**
     * Per frame, in order: timers, texture cache, asset manager, sounds, Steam callbacks when
     * enabled, then music effects, and finally the screen itself. A TamperException thrown while
     * the screen renders goes to handleGameException; other exceptions propagate.
     */
    @Override
    public void renderScreen(float delta) {
        frameTimer.update(delta);
        textureCache.update();
        resourceManager.updateFrame();

        soundManager.update(delta);

        if (steamEnabled) {
            SteamAPI.runCallbacks();
        }

        musicTracks.size = 0;
        resourceManager.getAllAssets(VolumeMusic.class, musicTracks);

        int size = musicTracks.size;
        for (int i = 0; i < size; i++) {
            musicTracks.get(i).updateEffects(delta);
        }

        try {
            super.renderScreen(delta);
        } catch (TamperException e) {
            handleGameException(e);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    /**
     * If the secondary track is playing, it is faded out. A main track that is not already playing
     * restarts with cleared effects, loops, and fades linearly from 0 to 0.2 over 3 seconds,
     * reaching 0.1 at 1.5 seconds. A track that is already playing is left alone, and nothing
     * happens before the track has loaded.
     */
    public void playMainMusic() {
        VolumeMusic mainMusic = getMainMusic();
        VolumeMusic secondaryMusic = getSecondaryMusic();

        if (secondaryMusic != null && secondaryMusic.isPlaying()) {
            fadeOutSecondaryMusic();
        }

        if (mainMusic != null && !mainMusic.isPlaying()) {
            mainMusic.clearEffects();
            mainMusic.play();
            mainMusic.setLooping(true);
            mainMusic.setVolume(0f);
            mainMusic.addEffect(Actions.volumeTo(0.2f, 3f, Interpolation.linear));
        }
    }

    /**
     * Clears any running effect, such as an unfinished fade-in, then fades the volume to 0 over 3
     * seconds and pauses. A stopped or unloaded track is ignored.
     */
    public void fadeOutMainMusic() {
        VolumeMusic mainMusic = getInstance().getMainMusic();

        if (mainMusic != null && mainMusic.isPlaying()) {
            mainMusic.clearEffects();
            mainMusic
                    .addEffect(Actions.sequence(
                            Actions.volumeTo(0f, 3f, Interpolation.linear),
                            Actions.pause()));
        }
    }

    /**
     * Mirrors playMainMusic with the roles swapped: the main track fades out, and the secondary
     * track fades in from 0 to 0.2 over 3 seconds.
     */
    public void playSecondaryMusic() {
        VolumeMusic mainMusic = getMainMusic();
        VolumeMusic secondaryMusic = getSecondaryMusic();

        if (mainMusic != null && mainMusic.isPlaying()) {
            fadeOutMainMusic();
        }

        if (secondaryMusic != null && !secondaryMusic.isPlaying()) {
            secondaryMusic.clearEffects();
            secondaryMusic.play();
            secondaryMusic.setLooping(true);
            secondaryMusic.setVolume(0f);
            secondaryMusic.addEffect(Actions.volumeTo(0.2f, 3f, Interpolation.linear));
        }
    }

    /**
     * Same fade-to-silence-then-pause sequence as fadeOutMainMusic, applied to the secondary
     * track.
     */
    public void fadeOutSecondaryMusic() {
        VolumeMusic secondaryMusic = getInstance().getSecondaryMusic();

        if (secondaryMusic != null && secondaryMusic.isPlaying()) {
            secondaryMusic.clearEffects();
            secondaryMusic
                    .addEffect(Actions.sequence(
                            Actions.volumeTo(0f, 3f, Interpolation.linear),
                            Actions.pause()));
        }
    }

    /**
     * Returns null until the chosen path is loaded, then caches the track. clearSoundCache resets
     * the cache so the track is looked up again after pause or dispose.
     */
    private VolumeMusic getMainMusic() {
        if (mainMusic == null) {
            if (mainMusicPath != null
                    && resourceManager.isLoaded(mainMusicPath,
                    VolumeMusic.class)) {
                mainMusic = resourceManager.get(mainMusicPath,
                        VolumeMusic.class);
            }
        }

        return mainMusic;
    }

    private VolumeMusic getSecondaryMusic() {
        if (secondaryMusic == null) {
            if (secondaryMusicPath != null
                    && resourceManager.isLoaded(secondaryMusicPath,
                    VolumeMusic.class)) {
                secondaryMusic = resourceManager.get(secondaryMusicPath,
                        VolumeMusic.class);
            }
        }

        return secondaryMusic;
    }

    /**
     * Needs the app-wide preferences. Returns false when the key has never been written.
     */
    public boolean shouldShowAppRating() {
        return getPreferences().getBoolean("showAppRating", false);
    }

    public void setAppRatingShown(boolean shown) {
        getPreferences().putBoolean("showAppRating", shown).flush();
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public EventSink getEventSink() {
        return eventSink;
    }

    public void setEventSink(EventSink eventSink) {
        this.eventSink = eventSink;
    }

    public String getUuid() {
        return uuid;
    }

    public GameApp setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    /**
     * Returns null for a null descriptor. Otherwise the lookup uses the descriptor's file name and
     * type only; its parameters play no part.
     */
    public <T> T getLoadedAsset(AssetDescriptor<T> descriptor) {
        if (descriptor == null) {
            return null;
        }

        return resourceManager.get(descriptor.fileName, descriptor.type);
    }

    public boolean isTransmissionSelected(RaceType type) {
        return transmissionSelected.get(type);
    }

    /**
     * Updates the map first, then persists under "transmissionSelected" plus the race type.
     */
    public void setTransmissionSelected(boolean selected, RaceType type) {
        transmissionSelected.put(type, selected);

        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putBoolean("transmissionSelected" + type, selected).flush();
        }
    }

    /**
     * Persisted as the mode's string form under "transmission" plus the race type. create() reads
     * it back with ShiftMode.valueOf.
     */
    public void setTransmissionMode(ShiftMode mode, RaceType type) {
        transmissions.put(type, mode);

        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putString("transmission" + type, mode.toString()).flush();
        }
    }

    public AssetCache getSkinCache() {
        return skinCache;
    }

    public StringProvider getStringProvider() {
        return stringProvider;
    }

    public PolygonSpriteBatch getSpriteBatch() {
        return spriteBatch;
    }

    /**
     * Passes every lookup to assetResolver, which queueAllAssets and the cache file code also use.
     */
    @Override
    public FileHandle resolve(final String fileName) {
        return assetResolver.resolve(fileName);
    }

    /**
     * When the manager returns null, the miss is logged and a SilentSound for the same path is
     * returned, so callers can play it without a null check. A new placeholder is made on each
     * such call.
     */
    public ManagedSound getSound(String path) {
        ManagedSound sound = resourceManager.get(path, ManagedSound.class);

        if (sound == null) {
            Logger.warn(TAG, String.format("getSound: sound \"%s\" not loaded!", path));
            sound = new SilentSound(path);
        }

        return sound;
    }

    public GameAssets getResourceManager() {
        return resourceManager;
    }

    /**
     * Marked for the GL thread, since the cache hands out texture entries.
     */
    @OnGLThread
    public TextureCache.CacheEntry getCachedRegion(String uid) {
        return textureCache.getTexture(uid);
    }

    public void putCachedData(String key, byte[] bytes) {
        textureCache.putData(key, bytes);
    }

    /**
     * The names bundle key is "CAR_" plus the id; for example, id 12 looks up "CAR_12".
     */
    public String getCarName(int uid) {
        return resourceManager.getName("CAR_" + uid);
    }

    /**
     * The key is the region constant's name, then "_REGION_", then var. A constant named R with
     * var 2 looks up "R_REGION_2".
     */
    public CharSequence getRegionText(PlateRegistry.Region rg, int var) {
        return resourceManager.getName(rg.name() + "_REGION_" + var);
    }

    public TextureCache.CacheEntry putCachedRegion(String uid, byte[] image) {
        return textureCache.newTexture(uid, image);
    }

    public TelemetryRegistry getStatsRegistry() {
        return statsRegistry;
    }

    public Clan getClan() {
        return clan;
    }

    public Client getRenderer() {
        return renderer;
    }

    /**
     * Reads the "skin/contract" asset as an EntryRegistry and looks the path up in it.
     */
    public AssetEntry getContract(String path) {
        EntryRegistry entries = (EntryRegistry) resourceManager.getAsset("skin/contract");
        return entries.get(path);
    }

    public GameController getUserSession() {
        return userSession;
    }

    public ModelCache getModelCache() {
        return modelCache;
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    /**
     * The signed-in user's profile, read from that user's preferences; null until setUser.
     */
    public Profile getProfile() {
        return profile;
    }

    /**
     * The platform login is done and the game server connection starts: in-game notifications,
     * silent since create(), are let through from here on.
     */
    public void onLoginFinished() {
        taskManager.notSilent();
    }

    public int getRefuelCount() {
        return refuelCount;
    }

    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }

    public PacketFactory getPacketFactory() {
        return packetFactory;
    }

    /**
     * Any previous loading screen is detached if current, disposed, and has its assets unloaded
     * before a new one is built. The login screen is created now but shown only when the loading
     * phase finishes. A failure or cancellation exits the app.
     */
    public void showLoadingScreen() {
        if (loadingScreen != null) {
            if (getScreen() == loadingScreen) {
                setScreen(null);
            }
            loadingScreen.dispose();
            getResourceManager().unloadAll(loadingScreen);
        }
        loadingScreen = new LoadingScreen(this);
        LoginScreen loginScreen = new LoginScreen(this);
        loadingScreen.showDialog(this, loginScreen, new LoadPhaseListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onFailed(Exception e) {
                Gdx.app.exit();
            }

            @Override
            public void onFinished() {
                // Marks this object's assets for unloading in dispose(), then reloads the language
                // bundles before the login screen is reset and shown.
                mainMenuActive = true;
                reloadLocalizedBundles();
                GameAssets.getInstance().clearBundles();
                loginScreen.reset();

                // The world takes the login screen's state and resumes before that screen becomes
                // current.
                WorldManager.current().setCurrentSettings(loginScreen.getState());
                WorldManager.current().resume();
                setScreen(loginScreen);
            }

            @Override
            public void onCancelled() {
                Gdx.app.exit();
            }
        });
        setScreen(loadingScreen);
    }

    public FrameBufferStack getFrameBufferStack() {
        return frameBufferStack;
    }

    /**
     * Timers are saved first. A real old screen is disposed and unloaded, and then the loading
     * screen is shown with the target as its parent. If the loading screen is current or nothing
     * is shown, only the target is swapped. loadingScreen must already exist.
     */
    public void switchScreen(BaseParticleScreen screen) {
        TimerUtils.saveTimers(userPreferences);
        BaseScreen oldScreen = getScreen();
        if (oldScreen != null && oldScreen != loadingScreen) {
            setScreen(null);

            oldScreen.dispose();
            getResourceManager().unloadAll(oldScreen);
            loadingScreen.setParent(screen);
            setScreen(loadingScreen);
        } else {
            loadingScreen.setParent(screen);
            setScreen(loadingScreen);
        }
    }

    public SettingsManager getSettings() {
        return settings;
    }

    /**
     * Does nothing without a user or a mailbox. It works on a copy of the mail list, so mailbox
     * changes made while mails are handled do not disturb the loop. Each pinned mail is deleted
     * and then has its attachment handled. A GameException for one mail is printed and reported,
     * and the loop moves on.
     */
    public void processInternalMail() {
        if (getUser() == null || getUser().getMailbox() == null) {
            return;
        }

        Logger.trace(TAG, "processInternalMail");
        Mailbox mailbox = getUser().getMailbox();
        List<Mail> mails = new ArrayList<>(mailbox.getMails());

        for (Mail mail : mails) {
            if (mail.isPinned()) {
                try {
                    getUserSession().deleteMail(mail.getId());
                    mailHandler.handleAttachment(mail);
                } catch (GameException exc) {
                    exc.printStackTrace();

                    Analytics.onError(exc);
                }
            }
        }
    }

    /**
     * The saved setting is updated before the mode changes. Windowed mode always uses 1620 by 810,
     * a 2:1 window. Only GarageHubScreen is rebuilt after the change.
     */
    public void applyFullscreen(boolean full) {
        // Fullscreen uses the current mode of the current monitor. The screen rebuild below goes
        // through switchScreen and so passes the loading screen.
        getInstance().getSettings().setFullScreen(full);
        Graphics.Monitor monitor = Gdx.graphics.getMonitor();
        Graphics.DisplayMode mode = Gdx.graphics.getDisplayMode(monitor);
        if (full) {
            Gdx.graphics.setFullscreenMode(mode);
        } else {
            Gdx.graphics.setWindowedMode(1620, 810);
        }

        if (getScreen() instanceof GarageHubScreen) {
            switchScreen(new GarageHubScreen(this));
        }
    }

    /**
     * Unloads the four language bundles, rebuilds their base descriptors, and queues them again
     * with the current language as locale; for example, "de" gives new Locale("de"). The help
     * cache is cleared before loadAll, so help text is not served from the old language.
     */
    private void reloadLocalizedBundles() {
        Locale locale = new Locale(getLanguage());

        if (resourceManager.isFileLoaded("i18n/tutorials")) {
            resourceManager.unloadIfLoaded("i18n/tutorials");
        }

        if (resourceManager.isFileLoaded("i18n/strings")) {
            resourceManager.unloadIfLoaded("i18n/strings");
        }

        if (resourceManager.isFileLoaded("i18n/names")) {
            resourceManager.unloadIfLoaded("i18n/names");
        }

        if (resourceManager.isFileLoaded("i18n/help")) {
            resourceManager.unloadIfLoaded("i18n/help");
        }
        tutorialsBundle = AssetService.descriptorOf("i18n/tutorials", I18NBundle.class);
        stringsBundle = AssetService.descriptorOf("i18n/strings", I18NBundle.class);
        namesBundle = AssetService.descriptorOf("i18n/names", I18NBundle.class);
        helpBundle = AssetService.descriptorOf("i18n/help", I18NBundle.class);

        AssetDescriptor<I18NBundle> tutorials = AssetService.withParameters(tutorialsBundle, new I18NBundleLoader.I18NBundleParameter(locale));
        AssetDescriptor<I18NBundle> strings = AssetService.withParameters(stringsBundle, new I18NBundleLoader.I18NBundleParameter(locale));
        AssetDescriptor<I18NBundle> names = AssetService.withParameters(namesBundle, new I18NBundleLoader.I18NBundleParameter(locale));
        AssetDescriptor<I18NBundle> help = AssetService.withParameters(helpBundle, new I18NBundleLoader.I18NBundleParameter(locale));

        DependencyList queue = new DependencyList();
        queue.addAsset(tutorials);
        queue.addAsset(strings);
        queue.addAsset(names);
        queue.addAsset(help);
        getHelpManager().clearHelpCache();
        resourceManager.loadAll(queue);
    }

    /**
     * The extra time-race attempts follow the clan's attempts bonus, and 0 when there is no clan.
     * With no user the clan is still stored.
     */
    public void setClan(Clan clan) {
        this.clan = clan;

        if (getUser() == null) {
            return;
        }

        if (clan != null) {
            int attemptsBonus = clan.getUpgradeStats().getAttemptsBonus();
            getUser().getExchangeLimits().setTimeRaceLimit(attemptsBonus);
        } else {
            getUser().getExchangeLimits().setTimeRaceLimit(0);
        }
    }

    /**
     * A null inviter removes the key instead of storing null. Either way the store is flushed.
     */
    public void setInvitedBy(String inviter) {
        if (inviter == null) {
            preferences.remove("invitedBy");
        } else {
            preferences.putString("invitedBy", inviter);
        }
        preferences.flush();
    }

    /**
     * Returns null when no inviter was ever stored.
     */
    public String getInvitedBy() {
        return preferences.getString("invitedBy", null);
    }

    public Player getUser() {
        if (userSession == null) {
            return null;
        }

        return getUserSession().getPlayer();
    }

    /**
     * Any existing session is cleared first. The previous user's timers are saved into that user's
     * store before the per-user store is switched; for example, id 42 opens "SRGame_42". Timers
     * are loaded for every CooldownType before the profile and session are built. Missing private
     * chat rooms are tolerated.
     */
    public void setUser(Player user) {
        if (user == null) {
            throw new IllegalArgumentException("user cannot be null");
        }

        if (userSession != null) {
            clearUser();
        }

        Preferences prefs = userPreferences;
        if (prefs != null) {
            TimerUtils.saveTimers(prefs);
        }
        TimerUtils.loadTimers(userPreferences = Gdx.app.getPreferences("SRGame_" + user.getId()), CooldownType.values());
        profile = new Profile(userPreferences);

        // The session shares this object's client and packet factory, so packets it sends go over
        // the same connection onPacket listens on.
        userSession = new GameController(user, renderer, getPacketFactory());
        profileManager.setStatusListener(user);
        userSession.getPlayer().addQuestListener(new Quest.Listener() {
            @Override
            public void onStarted(Quest quest) {
                Analytics.onQuestStarted(quest);
            }

            @Override
            public void onCompleted(Quest quest) {
                Analytics.onQuestCompleted(quest);
            }
        });

        try {
            RoomRegistry chats = userSession.getPlayer().getChatRooms();
            RoomType type = RoomType.PRIVATE;
            if (chats.getRoomByType(type) != null) {
                chats.getRoomByType(type).addListener(this);
            }
        } catch (GameException ignored) {
            // no private room to listen to
        }

        // Captured so the meter listener below calls this instance's saveRefuelState.
        GameApp game = this;
        // Every change of the fuel (energy, bonus included) updates the stored refuel flag.
        user.getMeter().addListener(value -> game.saveRefuelState((int) value));
    }

    /**
     * Also clears the clan and the profile, so a later user does not inherit them.
     */
    public void clearUser() {
        // Detaches this object from the old private room, so that room stops changing the unread
        // counter after a user switch.
        GameController controller = userSession;
        if (controller != null) {
            try {
                RoomRegistry chats = controller.getPlayer().getChatRooms();
                RoomType type = RoomType.PRIVATE;
                if (chats.getRoomByType(type) != null) {
                    chats.getRoomByType(type).removeListener(this);
                }
            } catch (GameException ignored) {
                // no private room to detach from
            }
            userSession = null;
        }
        clan = null;
        profile = null;
    }

    /**
     * Created on first use. reloadLocalizedBundles calls it to clear the help cache.
     */
    public HelpManager getHelpManager() {
        if (helpManager == null) {
            helpManager = new HelpManager();
        }

        return helpManager;
    }

    /**
     * Builds the path from the id; for example, "intro" becomes "tutorials/intro.json".
     */
    public TextResource getTutorialById(String id) {
        return getTutorial("tutorials/" + id + ".json");
    }

    public TextResource getTutorial(String id) {
        return (TextResource) resourceManager.getAsset(id);
    }

    /**
     * Applies BuildConfig.linearFilter on every call, so it also overrides a filter set elsewhere
     * on the same shared texture.
     */
    public Texture loadTexture(String filePath) {
        final Texture texture = resourceManager.get(filePath, Texture.class);
        Texture.TextureFilter filter = BuildConfig.linearFilter;
        texture.setFilter(filter, filter);

        return texture;
    }

    public void removeRenderListener() {
        renderer.removeListener(announcementListener);
        renderer.removeHandler(announcementListener);
    }

    public TimeSyncClient getClientServerTime() {
        return clientServerTime;
    }

    /**
     * Writes the shader key cache, drops cached sounds and music references, pauses the world, and
     * posts PAUSED synchronously. A failed write is only logged.
     */
    @Override
    public void pause() {
        super.pause();
        try {
            SectionFile.writeSections(assetResolver.resolve("local/cache/us_prefixes.list"), ShaderCache.keys());
        } catch (Throwable t) {
            Logger.error2("Not saved " + assetResolver.resolve("local/cache/us_prefixes.list"));
        }

        clearSoundCache();
        WorldManager.current().pause();
        getEventBus().post(new PauseStateEvent(PauseStateEvent.PauseState.PAUSED)).now();
    }

    /**
     * Does nothing without a session. The reply's strings are read on the thread that delivers the
     * packet, and the list is handed to the worker thread with zero delay. The dialog is posted
     * back to the libGDX thread.
     */
    public void checkCheatsDetected() {
        if (getUserSession() == null) {
            return;
        }

        getUserSession().getCheatEngines(new ThreadedHandler() {
            // The message comes from "L_COMMON_CHEAT_APP_DETECTED" filled with the list.
            // Dismissing the window goes to the exit screen, while confirming only hides it.
            private void showCheatDialog(StringBuilder builder) {
                final ErrorWindow w = ErrorWindow.ofMessageFlags(resourceManager.getString("L_COMMON_CHEAT_APP_DETECTED", builder.toString()), false, false);
                w.setConfirmListener(new SingleButtonWindow.ConfirmListener() {

                    @Override
                    public void onDismiss() {
                        ExitScreen screen = new ExitScreen(GameApp.this);
                        GameApp.getInstance().switchScreen(screen);
                    }

                    @Override
                    public void onConfirm() {
                        w.hide();
                    }
                });
                w.showOnStage(getScreen().getStage());
            }

            private void processCheatList(List<String> array) {
                // The platform profile filters the raw list first. Nothing is shown when none
                // remain.
                List<String> cheats = platformApi.getProfile().sanitize(array);

                if (cheats.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    int size = cheats.size();

                    // report at most the first four entries
                    for (int i = 0; i < size; i++) {
                        // Breaks at index 4, so a list of six entries appends indices 0 to 3, each
                        // followed by a newline.
                        if (i > 3) {
                            break;
                        }
                        builder.append(cheats.get(i));
                        builder.append('\n');
                    }

                    Gdx.app.postRunnable(() -> showCheatDialog(builder));
                }
            }

            @Override
            public void onPacket(Packet pk) {
                final List<String> array = new ArrayList<>();
                // Reads strings until the packet has no int left to read.
                while(pk.canReadInt()) {
                    array.add(pk.readString());
                }

                scheduler.schedule(() -> processCheatList(array), 0, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * Needs the per-user store, so it works only after setUser. A null or empty value gives an
     * empty array; for example, "a,b" gives [a, b].
     */
    public Array<String> getTopics() {
        String src = getUserPreferences().getString("topics");
        Array<String> result = new Array<>();

        if (!StringUtils.isNullOrEmpty(src)) {
            String[] values = src.split(",");
            result.addAll(values, 0, values.length);
        }

        return result;
    }

    /**
     * Called only from create() inside the non-null preferences branch, and stamped with
     * System.currentTimeMillis.
     */
    private void saveReturnRequest() {
        preferences.putBoolean("returnRequest", true);
        preferences.putLong("returnRequestTime", System.currentTimeMillis());
        preferences.flush();
    }

    /**
     * Joins with commas and no trailing separator; for example, [a, b] stores "a,b", and an empty
     * list stores "", which getTopics reads back as empty.
     */
    public void saveTopics(List<String> topics) {
        StringBuilder builder = new StringBuilder();
        String delim = "";

        for (String topic : topics) {
            builder.append(delim);
            builder.append(topic);
            delim = ",";
        }

        getUserPreferences().putString("topics", builder.toString()).flush();
    }

    public Preferences getUserPreferences() {
        return userPreferences;
    }

    /**
     * Stored in the app-wide store, not the per-user one.
     */
    public void setUserId(long userId) {
        preferences.putLong("userid", userId).flush();
    }

    public static void releaseStatics() {
        TutorialManager.release();
    }

    /**
     * Nulling the two music fields makes getMainMusic and getSecondaryMusic look the tracks up
     * again after assets reload.
     */
    private void clearSoundCache() {
        if (resourceManager != null) {
            resourceManager.clearCache();
        }

        mainMusic = null;
        secondaryMusic = null;
    }

    /**
     * Covers six bundles: the four that reloadLocalizedBundles handles, plus errors and
     * base_strings from loadCoreBundles.
     */
    private void clearI18nCache() {
        if (resourceManager.isFileLoaded("i18n/tutorials")) {
            resourceManager.unloadIfLoaded("i18n/tutorials");
        }

        if (resourceManager.isFileLoaded("i18n/errors")) {
            resourceManager.unloadIfLoaded("i18n/errors");
        }

        if (resourceManager.isFileLoaded("i18n/base_strings")) {
            resourceManager.unloadIfLoaded("i18n/base_strings");
        }

        if (resourceManager.isFileLoaded("i18n/strings")) {
            resourceManager.unloadIfLoaded("i18n/strings");
        }

        if (resourceManager.isFileLoaded("i18n/names")) {
            resourceManager.unloadIfLoaded("i18n/names");
        }

        if (resourceManager.isFileLoaded("i18n/help")) {
            resourceManager.unloadIfLoaded("i18n/help");
        }
    }

    /**
     * The main thread is captured again and the language reapplied before the world resumes and
     * RESUMED is posted synchronously.
     */
    @Override
    public void resume() {
        super.resume();

        MainThreadRunner.captureMainThread();
        setLanguage(language);

        WorldManager.current().resume();
        getEventBus().post(new PauseStateEvent(PauseStateEvent.PauseState.RESUMED)).now();
    }

    /**
     * Unknown ids and flagged packets are dropped before logging. Without a session every event is
     * dropped, including onLobbyEvent, which goes to the profile manager's controller rather than
     * the session. A GameException goes to the current screen, and any other exception is printed
     * and then also passed to the screen.
     */
    @Override
    public void onPacket(Packet pk) {
        RpcCommand command = RpcCommand.fromId(pk.getMethodId());

        if (command == null) {
            return;
        }
        // An error reply (to onLevelUp, leaveClan, ...) is its request's and the screen's
        // (BaseStage.onPacket shows it), not an event.
        if (pk.hasFlags()) {
            return;
        }

        Logger.info2(TAG, RpcCommand.fromId(pk.getMethodId()).getName());

        if (getUserSession() == null) {
            return;
        }

        try {
            switch (command) {
                case onStockUpdateUserStore:
                    getUserSession().handleSetPlayerTop(pk);
                    break;
                case onVinylRemoved:
                    getUserSession().handleUnsharePaint(pk);
                    break;

                case onVinylBought:
                    getUserSession().handleSetMailTemplate(pk);
                    break;

                case onNewMail:
                    getUserSession().handleOnNewMail(pk);
                    break;

                case updateMails:
                    getUserSession().handleLoadMail(pk);
                    break;

                case onNewChatMessage:
                    getUserSession().handleOnNewChatMessage(pk);
                    break;

                case onDeleteChatMessage:
                    getUserSession().handleOnDeleteChatMessage(pk);
                    break;

                case onTournamentSchedule:
                    getUserSession().handleOnTournamentSchedule(pk);
                    break;

                case onTournamentStart:
                    getUserSession().handleOnTournamentStart(pk);
                    break;

                case onTournamentFinish:
                    getUserSession().handleOnTournamentFinish(pk);
                    break;

                case onTopPlaceChanged:
                    getUserSession().handleOnTopPlaceChanged(pk);
                    break;

                case onTopRatingChanged:
                    getUserSession().handleOnTopRatingChanged(pk);
                    break;

                case onLevelUp:
                    getUserSession().handleLevelUp(pk);
                    break;

                case onChatRace:
                    getUserSession().handleOnChatRace(pk);
                    break;

                case onShutdown:
                    getUserSession().handleOnServerShutdown(pk);
                    break;

                case onUpdateUserEvent:
                    getUserSession().handleUpdateUserEvent(pk);
                    break;

                case onNotificationEvent:
                    getUserSession().handleOnNotificationEvent(pk);
                    break;

                case onLobbyEvent:
                    getProfileManager().getController().handleLobbyEvent(pk);
                    break;

                case updateClan:
                    getUserSession().handleUpdateClan(pk);
                    break;

                case inviteEvent:
                    getUserSession().handleInviteEvent(pk);
                    break;

                case inviteEventAnswer:
                    getUserSession().handleInviteEventAnswer(pk);
                    break;

                // Both commands use the same handler, followed by a clan state refresh.
                case leaveClan:
                case deleteFromClanEvent:
                    getUserSession().handleDeleteFromClan(pk);
                    getUserSession().refreshClanState();
                    break;

                case onSelectRegion:
                    getUserSession().handleOnSelectRegion(pk);
                    break;

                case requestRatingActivity:
                    getUserSession().handleRequestRatingActivity(pk);
                    break;

                case onOnlineRaceEvent:
                    getUserSession().handleOnOnlineRaceEvent(pk);
                    break;

                case lobbySendAward:
                    getUserSession().handleLobbySendAward(pk);
                    break;

                case settingEvent:
                    getUserSession().handleSettingEvent(pk);
                    break;

                default:
                    break;
            }
        } catch (GameException exc) {
            if (getScreen() != null) {
                getScreen().handleError(exc);
            }
        } catch (Exception exc) {
            exc.printStackTrace();

            if (getScreen() != null) {
                getScreen().handleError(exc);
            }
        }
    }

    @Override
    public void onError(Exception exc) {
        Logger.error2(TAG, "onError");
    }

    @Override
    public void onConnected() {
        Logger.trace(TAG, "onConnected");
        // a disconnect clears the client's packet handlers (Client.notifyDisconnected): the server's
        // events reach onPacket again on the new connection
        renderer.addHandler(announcementListener);
    }

    /**
     * Only logs and reports the loss. Reconnection work is left to onConnected.
     */
    @Override
    public void onDisconnected() {
        Logger.trace(TAG, "onDisconnected");
        Analytics.onNetworkLost();
    }

    public VolumeMusic getMusicTrack(String assetPath) {
        return resourceManager.get(assetPath, VolumeMusic.class);
    }

    /**
     * Missing bundle keys are set not to throw. The errors and base_strings bundles are unloaded
     * if present, and they are queued again with the keymap bundle under the current language.
     * create() relies on the keymap being queued here before KeyBindings reads it.
     */
    public void loadCoreBundles() {
        I18NBundle.setExceptionOnMissingKey(false);
        setLanguage(language);
        resourceManager.clearBundles();

        Locale locale = new Locale(language);

        if (resourceManager.isFileLoaded("i18n/errors")) {
            resourceManager.unloadIfLoaded("i18n/errors");
        }

        if (resourceManager.isFileLoaded("i18n/base_strings")) {
            resourceManager.unloadIfLoaded("i18n/base_strings");
        }

        AssetDescriptor<I18NBundle> errors = AssetService.withParameters(SharedAssets.errorStrings(), new I18NBundleLoader.I18NBundleParameter(locale));
        AssetDescriptor<I18NBundle> baseStrings = AssetService.withParameters(SharedAssets.baseStrings(), new I18NBundleLoader.I18NBundleParameter(locale));
        AssetDescriptor<I18NBundle> keymap = AssetService.withParameters(SharedAssets.defaultKeymap(), new I18NBundleLoader.I18NBundleParameter(locale));

        DependencyList queue = new DependencyList();
        queue.addAsset(errors);
        queue.addAsset(baseStrings);
        queue.addAsset(keymap);

        resourceManager.loadAll(queue);
    }

    public String getLanguage() {
        return language;
    }

    /**
     * A null language is ignored. Otherwise the normalized value is set on the manager and saved.
     * Bundles are not reloaded here; that happens in loadCoreBundles and when a loading phase
     * finishes.
     */
    public void selectLanguage(String lang) {
        if (lang == null) {
            return;
        }

        language = LocaleUtil.normalizeLanguage(lang);
        resourceManager.setLanguage(language);
        Preferences prefs = getPreferences();

        if (prefs != null) {
            prefs.putString("lang", language);
            prefs.flush();
        }
    }

    public ShiftMode getTransmission(RaceType raceType) {
        return transmissions.get(raceType);
    }

    /**
     * Like switchScreen without the loading screen. A real old screen is disposed and unloaded,
     * and no screen is current afterwards.
     */
    public void disposeScreen() {
        BaseScreen oldScreen = getScreen();
        if (oldScreen != null && oldScreen != loadingScreen) {
            setScreen(null);

            oldScreen.dispose();
            getResourceManager().unloadAll(oldScreen);
        }
    }

    /**
     * The new loading screen becomes current at once. Without platform settings, showLoadingScreen
     * replaces it with yet another loading screen and the login flow. Otherwise onAssetsLoaded is
     * registered on it.
     */
    public void showMainMenu() {
        setScreen(loadingScreen = new LoadingScreen(this));

        if (getPlatformApi().getSettings() == null) {
            showLoadingScreen();
        } else {
            loadingScreen.setData(this::onAssetsLoaded);
        }
    }

    private void reopenLoadingScreen() {
        showLoadingScreen();
    }

    public MBassador getEventBus() {
        return eventBus;
    }

    public OnlineServerManager getProfileManager() {
        return profileManager;
    }

    public MultiTextureBatch getMultiBatch() {
        return batch;
    }

    public LegacyNotificationManager getTaskManager() {
        return taskManager;
    }

    /**
     * Increments the counter that releaseFrameBuffer decrements. The buffer is created without a
     * depth attachment.
     */
    public FrameBuffer createFrameBuffer(Pixmap.Format format, int width, int height) {
        activeFrameBuffers++;
        return new FrameBuffer(format, width, height, false);
    }

    public SocialService getPlatformApi() {
        return platformApi;
    }

    /**
     * Null events and events that are not ObjectSupplier are ignored. A supplier's value is taken
     * on the posting thread and reposted synchronously on the libGDX thread, so its handlers run
     * there.
     */
    @Handler
    public void handleEventForRethrowInUI(Object event) {
        if (event == null) {
            return;
        }

        if (event instanceof ObjectSupplier) {
            Object value = ((ObjectSupplier<?>) event).get();
            Gdx.app.postRunnable(() -> postBusEvent(value));
        }
    }

    /**
     * The cause is reported to analytics on the libGDX thread.
     */
    @Handler
    public void handleWorldExceptionEvent(WorldExceptionEvent event) {
        Gdx.app.postRunnable(() -> {
            Throwable cause = event.getCause();
            Analytics.onError(cause);
        });
    }

    /**
     * Only private rooms matter here. The unread count is recomputed from scratch each time.
     */
    @Override
    public void onMessageAdded(ChatRoom room, ChatMessage message) {
        RoomType type = room.getType();

        if (type == RoomType.PRIVATE) {
            notifyChatCounterListeners(type, getUnreadCount(type));
        }
    }

    @Override
    public void onMessageRemoved(ChatRoom room, ChatMessage message) {
        RoomType type = room.getType();

        if (type == RoomType.PRIVATE) {
            notifyChatCounterListeners(type, getUnreadCount(type));
        }
    }

    /**
     * Localizer handed to the network client. getString reads UI strings by key from the asset
     * manager, and getLanguage follows the app's current language. The private constructor means
     * only this class creates it.
     */
    public static class StringProvider implements Localizer {

        private GameApp game;

        private StringProvider(GameApp game) {
            this.game = game;
        }

        @Override
        public String getString(String key, Object... params) {
            return game.resourceManager.getUiString(key);
        }

        @Override
        public String getText(String key) {
            return "";
        }

        @Override
        public String getLanguage() {
            return game.getLanguage();
        }
    }

    public static interface ChatCounterListener {
        public void onChatCounterChanged(RoomType type, int counter);
    }

    /**
     * Listeners are called in order on the caller's thread, then the new count is traced.
     */
    private void notifyChatCounterListeners(RoomType type, int counter) {
        for (ChatCounterListener l : chatListeners) {
            l.onChatCounterChanged(type, counter);
        }

        Logger.trace(TAG, String.format("notifyChatCounterListener: %s, %d", type.name(), counter));
    }

    /**
     * Returns 0 without a user or when the room lookup throws a GameException. It counts messages
     * newer than the last read id that the user did not send; for example, with last read 10 and
     * messages 9, 11 and 12, where 12 is the user's own, the result is 1.
     */
    private int getUnreadCount(RoomType type) {
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }

        Player value = getUser();

        if (value == null) {
            return 0;
        }

        long lastId = getLastReadId(type);

        try {
            ChatRoom room = value.getChatRooms().getRoomByType(type);
            long userId = value.getId();
            List<ChatMessage> messages = Collections.synchronizedList(room.getMessages());

            synchronized(messages) {
                int result = 0;

                // count messages newer than the last read one, sent by others
                for (ChatMessage message : messages) {
                    if (message.getId() > lastId && message.getSenderId() != userId) {
                        result++;
                    }
                }

                return result;
            }
        } catch(GameException ignored) {
            return 0;
        }
    }

    /**
     * Read from the per-user store under "lastReadId_" plus the type name, such as
     * "lastReadId_PRIVATE". A missing value gives 0, so every message from others counts as
     * unread.
     */
    private long getLastReadId(RoomType type) {
        if (type == null) {
            throw new IllegalArgumentException("type cannot be null");
        }

        if (getUser() == null) {
            return 0l;
        }

        return getUserPreferences().getLong("lastReadId_" + type.name(), 0);
    }

    /**
     * Stores the value as the settings' show-user-FPS option and then posts a Flag carrying it,
     * synchronously.
     */
    public void setAudioActive(boolean active) {
        getInstance().getSettings().setShowUserFps(active);
        getInstance().getEventBus().post(new Flag(active)).now();
    }

}
