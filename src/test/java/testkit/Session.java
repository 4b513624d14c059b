package testkit;

import app.ui.mail.cache.MailAttachments;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;

import app.BuildConfig;
import app.GameApp;
import app.GameAssets;
import app.archive.ZipEntryExtractor;
import app.billing.platform.Platform;
import app.game.logic.car.Car;
import app.gamedata.save.DatabaseLoader;
import app.gamedata.save.DatabaseReader;
import app.gamedata.save.UpgradeSlotMap;
import app.guild.Clan;
import app.i18n.Localizer;
import app.messages.MessageTypes.Settings;
import app.messages.SettingsProto;
import app.net.ThreadSafeListener;
import app.net.ThreadedHandler;
import app.net.client.Client;
import app.player.Player;
import app.rpc.RpcCommand;
import app.screen2.BaseParticleScreen;
import app.stage.LoginStage;
import app.time.Clock;
import app.util.TimeSyncClient;
import game.shared.common.checksum.Checksums;
import game.shared.common.commands.Command;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import net.ixvevel.PacketPool;
import social.auth.SocialService;
import standin.server.PlayerAccount;
import standin.server.StandInServers;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A logged-in game session for tests (JUnit rule): the stand-in servers on free loopback ports,
 * a headless libGDX application whose loop is the render thread, GameApp with what the session needs
 * of create(), and the program's Client logged in as LoginStage does it (connect, checkVersion,
 * checkBan, load, init). Each session is a new player. See README.md beside this file.
 */
public class Session extends ExternalResource {

    private static final long TIMEOUT_SECONDS = 10;
    /** The client's texts: the keys themselves. */
    private static final Localizer KEYS = new Localizer() {
        @Override
        public String getString(String key, Object... params) {
            return key;
        }

        @Override
        public String getLanguage() {
            return "en";
        }
    };

    private StandInServers servers;
    private HeadlessApplication app;
    /** The headless application's files, which a test that reads the assets folder (CityMap.useAssetsFolder) replaces. */
    private com.badlogic.gdx.Files files;
    private GameApp game;
    private BaseParticleScreen switchedTo;
    private Client client;
    private PacketPool packets;
    private final String userId = "test-" + UUID.randomUUID();
    private final java.util.List<Other> others = new java.util.ArrayList<>();

    public GameApp game() {
        return game;
    }

    /** The screen the program last switched to (GameApp.switchScreen), caught instead of loaded. */
    public BaseParticleScreen switchedTo() {
        return switchedTo;
    }

    public GameController controller() {
        return game.getUserSession();
    }

    public Player player() {
        return game.getUser();
    }

    public StandInServers servers() {
        return servers;
    }

    /** The stand-in server's record of this session's player, for a test to give it what it needs. */
    public PlayerAccount account() {
        return servers.getGameService().findPlayer(player().getId());
    }

    /** Reads the player's state from the server again, as GameController.requestUserUpdate does. */
    public void updatePlayer() throws Exception {
        Reply update = reply(packet -> { });
        onRenderThread(() -> controller().requestUserUpdate(update));
        update.await();
    }

    @Override
    protected void before() throws Throwable {
        servers = new StandInServers("127.0.0.1", 0, 0);
        servers.start();

        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // each session's own preferences, under the user's home as the headless backend keeps them
        config.preferencesDirectory = ".prefs-testkit/" + userId + "/";
        app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        files = Gdx.files;

        // GameApp.create() as far as the session goes, on the client's port of the stand-in.
        Packet.setSeed(BuildConfig.defaultSkin.getValue());
        game = new GameApp(platform()) {
            @Override
            public void switchScreen(BaseParticleScreen screen) {
                // no GL here to load a screen with: the test looks at it instead
                switchedTo = screen;
            }
        };
        set(null, "instance", game);
        set(game, "preferences", Gdx.app.getPreferences("SRGame"));
        set(game, "mailHandler", MailAttachments.getInstance());
        connect();
    }

    /** Logs the same player in again on a new connection, as the program does after a restart. */
    public void logInAgain() throws Exception {
        client.disconnect();
        connect();
    }

    /** Drops the connection and logs in again on the same Client, as LoginStage does after a disconnect. */
    public void reconnect() throws Exception {
        client.disconnect();
        until(() -> !client.isConnected());
        login();
    }

    /** A new Client (and its packet pool) for GameApp, as create() makes them, then the login. */
    private void connect() throws Exception {
        packets = new PacketPool();
        client = new Client("127.0.0.1", servers.getGamePort(), packets, KEYS);
        set(game, "packetFactory", packets);
        set(game, "renderer", client);
        set(game, "clientServerTime", new TimeSyncClient(client, RpcCommand.syncClientServerTime.getId()));
        // the server's events reach GameApp.onPacket through this listener, as create() registers it
        ThreadSafeListener listener = new ThreadSafeListener(game);
        set(game, "announcementListener", listener);
        client.addListener(listener);
        client.addHandler(listener);

        login();
    }

    /**
     * Logs another new player in on a Client of its own (connect, checkBan, init, as LoginStage logs
     * in), for a test that takes a second player; its requests are sent as the program writes them.
     */
    public Other logInOther() throws Exception {
        Other other = new Other();
        others.add(other);
        other.client.connectTo("127.0.0.1");
        long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
        while (!other.client.isConnected()) {
            assertTrue("no connection to the stand-in server", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        other.send(other.packets.createWithMethodId(Command.connect.getId()), reply -> { });
        String otherId = "test-" + UUID.randomUUID();
        Packet ban = other.create(RpcCommand.checkBan);
        ban.writeString(otherId);
        ban.writeString(Platform.DEMO.name());
        ban.writeString(otherId);
        other.send(ban, reply -> { });
        Packet init = other.create(RpcCommand.init);
        for (String value : new String[] {otherId, Platform.DEMO.name(), otherId, "", "", "", "UTC", "en"}) {
            init.writeString(value);
        }
        init.writeLong(System.currentTimeMillis());
        init.writeInt(0);
        other.send(init, reply -> other.id = SettingsProto.Settings.parseFrom(reply.readBytes()).getId());
        return other;
    }

    /** A second player (logInOther). */
    public class Other {

        private final PacketPool packets = new PacketPool();
        private final Client client = new Client("127.0.0.1", servers.getGamePort(), packets, KEYS);
        private long id;

        public long getId() {
            return id;
        }

        /** The stand-in server's record of this player. */
        public PlayerAccount account() {
            return servers.getGameService().findPlayer(id);
        }

        public Packet create(RpcCommand command) {
            return packets.createWithMethodId(command.getId());
        }

        /** Sends the request and waits for its reply; a reply with flags fails the test. */
        public void send(Packet request, ReplyAction action) throws Exception {
            Reply reply = reply(packet -> {
                assertTrue("the server answered " + packet + " with an error", packet.hasNoFlags());
                action.apply(packet);
            });
            assertTrue("not sent: no connection", client.sendRequest(request, reply) > 0);
            reply.await();
        }
    }

    @Override
    protected void after() {
        // the assets folder, its GL and GameAssets a test set up are not left to the next test
        if (Gdx.files != files) {
            Gdx.gl = Gdx.gl20 = null;
            GameAssets.setInstance(null);
            Gdx.files = files;
        }
        for (Other other : others) {
            other.client.disconnect();
        }
        client.disconnect();
        app.exit();
        servers.stop();
        Gdx.files.external(".prefs-testkit/" + userId).deleteDirectory();
    }

    /** The requests of LoginStage's login, each reply read as its listener reads it. */
    private void login() throws Exception {
        client.connectTo("127.0.0.1");
        long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
        while (!client.isConnected()) {
            assertTrue("no connection to the stand-in server", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }

        send(packets.createWithMethodId(Command.connect.getId()), reply -> { });

        Packet version = packets.createWithMethodId(RpcCommand.checkVersion.getId());
        version.writeInt(BuildConfig.defaultSkin.getValue());
        long[] dbHash = new long[1];
        send(version, reply -> dbHash[0] = reply.readLong());

        Packet ban = packets.createWithMethodId(RpcCommand.checkBan.getId());
        ban.writeString(game.getUuid());
        ban.writeString(Platform.DEMO.name());
        ban.writeString(userId);
        send(ban, reply -> { });

        Packet load = packets.createWithMethodId(RpcCommand.load.getId());
        load.writeBytes(new UpgradeSlotMap().toProto().toByteArray());
        send(load, reply -> {
            reply.getBody().resetReaderIndex();
            Settings settings = new DatabaseLoader(new ZipEntryExtractor()).load(DatabaseReader.read(reply));
            Method loadDbData = LoginStage.class.getDeclaredMethod("loadDbData", Settings.class);
            loadDbData.setAccessible(true);
            loadDbData.invoke(null, settings);
            assertEquals(dbHash[0], Checksums.checksum(settings.toByteArray()));
        });

        Packet init = packets.createWithMethodId(RpcCommand.init.getId());
        init.writeString(game.getUuid());
        init.writeString(Platform.DEMO.name());
        init.writeString(userId);
        init.writeString("");
        init.writeString("");
        init.writeString("");
        init.writeString(TimeZone.getDefault().getID());
        init.writeString(game.getLanguage());
        init.writeLong(System.currentTimeMillis());
        init.writeInt(0);
        send(init, reply -> {
            Player user = Player.fromBytes(reply.readBytes());
            user.setMessageBus(game.getEventBus());
            long serverTime = reply.readLong();
            game.getClientServerTime().setServerTime(serverTime);
            game.getClientServerTime().setTimeZone(new String(reply.readBytes(), StandardCharsets.UTF_8));
            game.setDebugMode(reply.readInt() > 0);
            Clan club = reply.canReadInt() ? Clan.fromBytes(reply.readBytes()) : null;

            Clock.setTime(serverTime);
            GameApp.releaseStatics();
            game.setInvitedBy(null);
            game.setUser(user);
            game.setClan(club);
            game.setUserId(user.getId());
            game.processInternalMail();
            game.getModelCache().store(user);
        });
    }

    /**
     * Gives the new player a car of the catalog model as the dealer's first-car choice does
     * (ShopStage: chooseFirstCar, handleBuyCarAgain) and returns it as the garage holds it now.
     */
    public Car chooseFirstCar(int model) throws Exception {
        GameController controller = controller();
        Reply reply = reply(controller::applyPlayer);
        onRenderThread(() -> controller.chooseFirstCar(model, reply));
        reply.await();
        return player().getGarage().getActiveCar();
    }

    /**
     * Sends the request as a screen does and waits until the reply's action has run on the render
     * thread; a reply with flags fails the test with the server's error.
     */
    public void send(Packet request, ReplyAction action) throws Exception {
        Reply reply = reply(packet -> {
            assertTrue("the server answered " + packet + " with an error", packet.hasNoFlags());
            action.apply(packet);
        });
        assertTrue("not sent: no connection", client.sendRequest(request, reply) > 0);
        reply.await();
    }

    /** A listener as a screen passes to GameController: its action runs on the render thread. */
    public Reply reply(ReplyAction action) {
        return new Reply(action);
    }

    /** Runs the action on the render thread, as screens call GameController, and waits for it. */
    public void onRenderThread(Action action) throws Exception {
        Reply done = reply(packet -> action.run());
        Gdx.app.postRunnable(() -> done.onPacket(null));
        done.await();
    }

    /**
     * Waits until the condition, checked on the render thread, holds: for replies the program applies
     * without a listener of the caller's (GameController's applyingPlayer(null), posts).
     */
    public void until(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000;
        boolean[] met = new boolean[1];
        while (true) {
            onRenderThread(() -> met[0] = condition.holds());
            if (met[0]) {
                return;
            }
            assertTrue("condition not met within " + TIMEOUT_SECONDS + " s", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    public interface Action {
        void run() throws Exception;
    }

    public interface ReplyAction {
        void apply(Packet packet) throws Exception;
    }

    public static class Reply extends ThreadedHandler {

        private final ReplyAction action;
        private final CountDownLatch done = new CountDownLatch(1);
        private Throwable error;

        Reply(ReplyAction action) {
            this.action = action;
        }

        @Override
        public void onPacket(Packet packet) {
            try {
                action.apply(packet);
            } catch (Throwable e) {
                error = e;
            } finally {
                done.countDown();
            }
        }

        /** Waits for the reply and rethrows what its action threw. */
        public void await() throws Exception {
            if (!done.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                fail("no reply within " + TIMEOUT_SECONDS + " s");
            }
            if (error instanceof Exception) {
                throw (Exception) error;
            }
            if (error != null) {
                throw (Error) error;
            }
        }
    }

    /**
     * The platform the program runs on, here with no login provider, store or profile of its own;
     * its app version (sent to the patch server) is "test".
     */
    private static SocialService platform() {
        return (SocialService) Proxy.newProxyInstance(Session.class.getClassLoader(),
                new Class<?>[] {SocialService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getVersion")) {
                        return "test";
                    }
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = GameApp.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
