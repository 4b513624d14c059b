package standin.server;

import app.BuildConfig;
import app.archive.ZipEntryExtractor;
import app.billing.platform.Platform;
import app.game.logic.car.Car;
import app.gamedata.save.DatabaseLoader;
import app.gamedata.save.DatabaseReader;
import app.gamedata.save.UpgradeSlotMap;
import app.guild.Clan;
import app.i18n.Localizer;
import app.messages.CatalogTables.CarMessage;
import app.messages.MessageTypes.Settings;
import app.net.ThreadedHandler;
import app.net.client.Client;
import app.net.client.ClientListener;
import app.player.Player;
import app.rpc.RpcCommand;
import app.stage.LoginScreen;
import app.util.TimeSyncClient;
import game.shared.common.checksum.Checksums;
import game.shared.common.commands.Command;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import net.ixvevel.PacketPool;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logs in against the stand-in game server on loopback with the client's own code: its Client (the
 * connection, the frames and ciphers of net/ixvevel), the requests in the order and layout LoginScreen
 * sends them (connect, checkVersion, checkBan, load, init), and the readers LoginScreen hands the
 * replies to (DatabaseReader, DatabaseLoader, LoginScreen's own registry loading, Checksums,
 * Player.fromBytes, Clan.fromBytes, TimeSyncClient). The new player then takes a first car through
 * GameController as the dealer screen does, and logs in again with it. LoginScreen itself is a libGDX
 * Stage, which needs a GL context: its listeners are ThreadedHandlers, whose replies run on the render
 * thread (Gdx.app.postRunnable); here the test thread runs them.
 */
public class ClientLoginTest {

    private static final long TIMEOUT_SECONDS = 20;

    private final BlockingQueue<Runnable> renderThread = new LinkedBlockingQueue<>();
    private Application previousApp;
    private StandInServers servers;
    private PacketPool codec;
    private Client client;

    /** What LoginScreen keeps of a login: the player, the server's time and time zone, test mode, clan. */
    private static class Login {
        Player player;
        long serverTime;
        TimeZone timeZone;
        boolean testMode;
        Clan clan;
    }

    private interface Reader<T> {
        T read(Packet reply) throws Exception;
    }

    @Before
    public void start() throws Exception {
        previousApp = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) {
                        renderThread.add((Runnable) args[0]);
                        return null;
                    }
                    if (method.getReturnType() == Application.ApplicationType.class) {
                        return Application.ApplicationType.HeadlessDesktop;
                    }
                    if (method.getReturnType() == boolean.class) {
                        return false;
                    }
                    if (method.getReturnType() == int.class) {
                        return 0;
                    }
                    if (method.getReturnType() == long.class) {
                        return 0L;
                    }
                    return null;
                });
        servers = new StandInServers("127.0.0.1", 0, 0);
        servers.start();
    }

    @After
    public void stop() {
        if (client != null) {
            client.disconnect();
        }
        servers.stop();
        Gdx.app = previousApp;
    }

    @Test
    public void theClientLogsInTakesAFirstCarAndLogsInWithIt() throws Exception {
        String userId = "demo-client-test";

        // A new player: no car yet, so LoginScreen opens the dealer
        Login first = login(userId);
        Player player = first.player;
        assertNotNull(player);
        assertTrue(player.getId() > 0);
        assertTrue(player.getSocial().isEmpty());
        assertEquals(TimeZone.getDefault().getID(), first.timeZone.getID());
        assertTrue(Math.abs(first.serverTime - System.currentTimeMillis()) < TimeUnit.MINUTES.toMillis(1));
        assertFalse(first.testMode);
        assertNull(first.clan);

        // The dealer screen: chooseFirstCar, the reply handed to GameController.handleBuyCarAgain
        CarMessage catalogCar = servers.getGameService().getDatabase().getCars().get(1);
        int modelId = catalogCar.getBase().getKey().getLevel();
        GameController session = new GameController(player, client, codec);
        CompletableFuture<Void> chosen = new CompletableFuture<>();
        session.chooseFirstCar(modelId, new ThreadedHandler() {
            @Override
            public void onPacket(Packet reply) {
                try {
                    session.handleBuyCarAgain(reply);
                    chosen.complete(null);
                } catch (Exception e) {
                    chosen.completeExceptionally(e);
                }
            }
        });
        await(chosen);
        assertFalse(player.getSocial().isEmpty());
        Car car = player.getGarage().getActiveCar();
        assertNotNull(car);
        assertEquals(modelId, car.getLevel());
        // CarView loads the body from the binding's folder and file name
        assertEquals("models/cars/coupe/", car.getModel().getOutlineShape().getName());
        assertEquals("body.g3db", car.getModel().getOutlineShape().getLabel());

        // The profile LoginScreen.updateUserInfo saves after init (a post: no reply)
        player.getCarState().setName("Tester");
        session.saveUser(player.getCarState(), null);
        client.disconnect();

        // Logging in again: the car is there, so LoginScreen opens the garage
        Login second = login(userId);
        assertEquals(player.getId(), second.player.getId());
        assertFalse(second.player.getSocial().isEmpty());
        assertEquals(modelId, second.player.getGarage().getActiveCar().getLevel());
        assertEquals("Tester", second.player.getCarState().getName());
    }

    /**
     * One login as LoginScreen makes it: connect (onConnected), checkVersion, checkBan, load
     * (fetchDatabase, no local database) and init (fetchUser).
     */
    private Login login(String userId) throws Exception {
        Packet.setSeed(BuildConfig.defaultSkin.getValue());
        codec = new PacketPool();
        client = new Client("127.0.0.1", servers.getGamePort(), codec, new TestLocalizer());
        CountDownLatch connected = new CountDownLatch(1);
        client.addListener(new ClientListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onConnectionChanged(boolean connect) {
            }

            @Override
            public void onConnected() {
                connected.countDown();
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });
        client.connectTo("127.0.0.1");
        assertTrue(connected.await(TIMEOUT_SECONDS, TimeUnit.SECONDS));

        Packet connect = codec.createWithMethodId(Command.connect.getId());
        request(connect, reply -> true);

        Packet version = codec.createWithMethodId(RpcCommand.checkVersion.getId());
        version.writeInt(BuildConfig.defaultSkin.getValue());
        long dbHash = request(version, Packet::readLong);

        Packet ban = codec.createWithMethodId(RpcCommand.checkBan.getId());
        ban.writeString("uuid-client-test");
        ban.writeString(Platform.DEMO.name());
        ban.writeString(userId);
        request(ban, reply -> true);

        Packet load = codec.createWithMethodId(RpcCommand.load.getId());
        load.writeBytes(new UpgradeSlotMap().toProto().toByteArray());
        Settings database = request(load, reply -> {
            reply.getBody().resetReaderIndex();
            DatabaseLoader loader = new DatabaseLoader(new ZipEntryExtractor());
            return loader.load(DatabaseReader.read(reply));
        });
        Method loadDbData = LoginScreen.class.getDeclaredMethod("loadDbData", Settings.class);
        loadDbData.setAccessible(true);
        loadDbData.invoke(null, database);
        assertEquals(dbHash, Checksums.checksum(database.toByteArray()));
        assertTrue(database.getEntries().getItemsCount() > 1);

        Packet init = codec.createWithMethodId(RpcCommand.init.getId());
        init.writeString("uuid-client-test");
        init.writeString(Platform.DEMO.name());
        init.writeString(userId);
        init.writeString("");
        init.writeString("");
        init.writeString("");
        init.writeString(TimeZone.getDefault().getID());
        init.writeString("en");
        init.writeLong(System.currentTimeMillis());
        init.writeInt(0);
        return request(init, reply -> {
            Login login = new Login();
            login.player = Player.fromBytes(reply.readBytes());
            assertNotNull(login.player);
            login.serverTime = reply.readLong();
            String payload = new String(reply.readBytes(), StandardCharsets.UTF_8);
            TimeSyncClient time = new TimeSyncClient(client, RpcCommand.syncClientServerTime.getId());
            time.setServerTime(login.serverTime).setTimeZone(payload);
            login.timeZone = time.getTimeZone();
            login.testMode = reply.readInt() > 0;
            login.clan = reply.canReadInt() ? Clan.fromBytes(reply.readBytes()) : null;
            return login;
        });
    }

    /** Client.sendRequest with a render-thread listener, as LoginScreen's GuardedTasks are. */
    private <T> T request(Packet packet, Reader<T> reader) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        assertTrue(client.sendRequest(packet, handler(result, reader)) > 0);
        return await(result);
    }

    private static <T> ThreadedHandler handler(CompletableFuture<T> result, Reader<T> reader) {
        return new ThreadedHandler() {
            @Override
            public void onPacket(Packet reply) {
                if (reply.hasFlags()) {
                    result.completeExceptionally(new AssertionError("error reply to method " + reply.getMethodId()));
                    return;
                }
                try {
                    result.complete(reader.read(reply));
                } catch (Throwable e) {
                    result.completeExceptionally(e);
                }
            }
        };
    }

    /** Runs what the network thread posts to the render thread until the result is there. */
    private <T> T await(CompletableFuture<T> result) throws Exception {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (!result.isDone()) {
            long left = end - System.nanoTime();
            assertTrue("no reply in time", left > 0);
            Runnable task = renderThread.poll(Math.min(left, TimeUnit.MILLISECONDS.toNanos(100)), TimeUnit.NANOSECONDS);
            if (task != null) {
                task.run();
            }
        }
        return result.get();
    }

    private static class TestLocalizer implements Localizer {
        @Override
        public String getString(String key, Object... params) {
            return key;
        }

        @Override
        public String getLanguage() {
            return "en";
        }
    }
}
