package app.lobby.connection;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.lobby.event.OnlineLobby;
import app.messages.LobbyProtos;
import app.screen.GameStage;
import app.screen2.OnlineScreen;
import app.stage.BaseStage;
import app.stage.LobbyStage;
import app.ui.dialog.error.ErrorWindow;
import app.ui.widgets2.AutoSizeLabel;
import mobi.sr.lobby.OnlineServerInfo;
import net.ixvevel.PacketPool;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A client whose online server can't be reached (its port closed) gets the
 * connect error, which shows the errors bundle's text naming the server; an init the online server
 * answers with an error is a connect error too.
 */
public class OnlineServerManagerTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void anUnreachableOnlineServerShowsTheConnectErrorsText() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        OnlineServerInfo server = OnlineServerInfo.fromProto(LobbyProtos.OnlineServer.newBuilder().setId(1)
                .setHost("127.0.0.1").setTcpPort(closedPort).setUdpPort(closedPort).build());
        LobbyStage lobby = CityMap.allocate(LobbyStage.class);
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            // the strings and the sound an error window is made with
            assets.loadAsset("i18n/base_strings", I18NBundle.class);
            assets.loadAsset("sounds/window_open2.mp3", ManagedSound.class);
            // the lobby's screen and stage made without their constructors: what the window asks of its stage
            field(BaseStage.class, "subscribers").set(lobby, new Array<>());
            Group root = new Group();
            field(Actor.class, "stage").set(root, lobby);
            field(Stage.class, "root").set(lobby, root);
            field(Stage.class, "viewport").set(lobby, new ScreenViewport());
            field(GameStage.class, "background").set(lobby, new Image());
            OnlineScreen screen = CityMap.allocate(OnlineScreen.class);
            field(OnlineScreen.class, "controller").set(screen, lobby);
            field(GameApp.class, "screen").set(session.game(), screen);
        });
        OnlineServerManager manager = GameApp.getInstance().getProfileManager();
        // what initialize does, which runs once per process (the manager is one for all the tests' games)
        manager.getController().setSession(new PacketPool());
        GameApp.getInstance().getEventBus().subscribe(manager);

        // EnemySearchPanel's connect on JOIN_TO_HOST
        AtomicReference<OnlineServerManager.ConnectError> error = new AtomicReference<>();
        OnlineRaceTest.connect(manager, server, null, new AtomicBoolean(), error);
        session.until(() -> error.get() != null && lobby.getRoot().getChildren().size > 0
                && lobby.getRoot().getChildren().peek() instanceof ErrorWindow);
        assertEquals(OnlineServerManager.ConnectError.CONNECTION_ERROR, error.get());
        List<String> texts = new ArrayList<>();
        AtomicReference<String> expected = new AtomicReference<>();
        session.onRenderThread(() -> {
            labelTexts((Group) lobby.getRoot().getChildren().peek(), texts);
            expected.set(GameAssets.getInstance().getErrorMessage("OS_CONNECTION_NOT_ESTABLISHED", "127.0.0.1:" + closedPort));
        });
        assertTrue(texts.toString(), texts.contains(expected.get()));
    }

    @Test
    public void anInitTheOnlineServerRefusesIsAConnectError() throws Exception {
        session.chooseFirstCar(1);
        Session.Other other = session.logInOther();
        other.account().addCar(session.servers().getGameService().getDatabase().getCars().get(1));
        OnlineServerManager manager = GameApp.getInstance().getProfileManager();
        // what initialize does, which runs once per process (the manager is one for all the tests' games)
        PacketPool packets = new PacketPool();
        field(OnlineServerManager.class, "session").set(manager, packets);
        manager.getController().setSession(packets);
        GameApp.getInstance().getEventBus().subscribe(manager);

        // two players paired by an online search
        OnlineRaceTest.Events events = OnlineRaceTest.pair(session, other);
        OnlineServerInfo server = events.join.getServer();
        OnlineLobby lobby = events.join.getLobby();

        // the other player joins the race on the online server first and leaves it: the race is over
        LobbyClientController opponent = OnlineRaceTest.join(session, other, server, lobby);
        opponent.leaveLobby();
        session.until(() -> events.broken);

        // EnemySearchPanel's connect on JOIN_TO_HOST: the server answers its init with an error
        AtomicReference<OnlineServerManager.ConnectError> error = new AtomicReference<>();
        AtomicBoolean connected = new AtomicBoolean();
        OnlineRaceTest.connect(manager, server, lobby, connected, error);
        session.until(() -> error.get() != null || connected.get());
        assertFalse(connected.get());
        assertEquals(OnlineServerManager.ConnectError.GENERIC_ERROR, error.get());
        manager.disconnect();
    }

    private static void labelTexts(Group group, List<String> texts) {
        for (Actor child : group.getChildren()) {
            if (child instanceof AutoSizeLabel) {
                texts.add(((AutoSizeLabel) child).getText().toString());
            } else if (child instanceof Group) {
                labelTexts((Group) child, texts);
            }
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
