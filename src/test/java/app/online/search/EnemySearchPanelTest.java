package app.online.search;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.assets.FontLoader;
import app.audio2.ManagedSound;
import app.game.core.GuardedTask;
import app.lobby.event.LobbyEvent;
import app.messages.ServerProtos.LobbyEventProto;
import app.rpc.RpcCommand;
import app.stage.BaseStage;
import app.stage.LobbyStage;
import app.ui.chat.ChatLogScroller;
import app.ui.online.OnlineHeader;
import app.ui.widgets2.AutoSizeLabel;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An online race search starts, and when another player searches for the same race, the lobby
 * found (the player and that player) reaches the screens; the lobby's panel tells the enemy found.
 */
public class EnemySearchPanelTest {

    @Rule
    public final Session session = new Session();

    /** Stands where EnemySearchPanel's handleLobbyEvent listens: the game's event bus. */
    public static class LobbyEvents {
        final List<LobbyEvent> received = new CopyOnWriteArrayList<>();

        @Handler
        public void onLobbyEvent(LobbyEvent event) {
            received.add(event);
        }
    }

    @Test
    public void aSearchStartsAndTheFoundLobbyNamesTheOtherPlayerSearching() throws Exception {
        session.chooseFirstCar(1);
        Session.Other other = session.logInOther();
        other.account().addCar(session.servers().getGameService().getDatabase().getCars().get(1));
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        LobbyEvents events = new LobbyEvents();
        GameApp.getInstance().getEventBus().subscribe(events);
        AtomicBoolean started = new AtomicBoolean();

        // the other player's search (LobbyStage.updateViewport's searchRace, as a chat message's Online opens it)
        Packet search = other.create(RpcCommand.lobbyFind);
        search.writeString(RaceType.ONLINE.name());
        other.send(search, reply -> { });
        // the player's search, read with checkResponse as joinOrRetry does: matched at once
        session.onRenderThread(() -> controller.requestRace(RaceType.ONLINE, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet data) {
                started.set(controller.checkResponse(data));
                stage.done();
            }
        }));
        stage.await();
        assertTrue(started.get());

        // the server's onLobbyEvent, through GameApp.onPacket and the lobby controller
        session.until(() -> !events.received.isEmpty());
        LobbyEvent found = events.received.get(0);
        assertEquals(LobbyEventProto.EventType.FOUND, found.getType());
        assertEquals(RaceType.ONLINE, found.getState());
        // the opponent the found view shows (handleLobbyEvent: the member of the event's info) ...
        assertEquals(other.getId(), found.getInfo().getId());
        assertNotNull(found.getLobby().findMember(found.getInfo().getId()));
        // ... and the player beside it
        assertNotNull(found.getLobby().findMember(session.player().getId()));
        assertEquals(2, found.getLobby().getMembers().size());

        // the lobby's panel, which the found event reaches before ScreenStack shows it (0.2 s after
        // LobbyStage.updateViewport's showWindow): its header tells the enemy found
        CityMap.post(session, new Object(), new Object(), () -> {
            GameAssets assets = GameAssets.getInstance();
            field(GameApp.class, "resourceManager").set(session.game(), assets);
            for (String font : new String[] {"ubuntu-bold", "ubuntu-medium", "ubuntu-regular", "ubuntu-condensed", "rubik-medium", "rubik-regular", "rubik-bold"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            assets.loadAsset("shaders/round_angles.glsl", ShaderProgram.class);
            assets.loadAsset("sounds/gnrl_button_click_v3.mp3", ManagedSound.class);
            // the stage made without its constructor: what the panel's widgets ask of it
            LobbyStage lobby = CityMap.allocate(LobbyStage.class);
            field(BaseStage.class, "subscribers").set(lobby, new Array<>());
            field(Stage.class, "pointerOverActors").set(lobby, new Actor[20]);
            EnemySearchPanel panel = new EnemySearchPanel(lobby);
            panel.handleLobbyEvent(found);
            panel.showAnimated(null);
            Object header = field(EnemySearchPanel.class, "statusView").get(panel);
            assertEquals(assets.getString("L_ONLINE_HEADER_FOUND_ENEMY"),
                    ((AutoSizeLabel) field(OnlineHeader.class, "headerLabel").get(header)).getText().toString());
        });
    }

    /**
     * The chat's race invite banner (RaceRequestNotice, as ChatMenu holds it): an invite that comes
     * while the banner folds away after the last one was taken back unfolds it again.
     */
    @Test
    public void anInviteThatComesWhileTheBannerFoldsAwayUnfoldsItAgain() throws Exception {
        RaceRequestNotice[] banner = new RaceRequestNotice[1];
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            banner[0] = new RaceRequestNotice();
            new NotificationLayout(ChatLogScroller.create(), banner[0]);
            GameApp.getInstance().getEventBus().subscribe(banner[0]);
        });
        LobbyEvent invite = LobbyEvent.fromProto(LobbyEventProto.newBuilder()
                .setType(LobbyEventProto.EventType.INVITE).setLobbyId(7).build().toByteArray());
        InviteManager invites = InviteManager.getInstance();
        try {
            invites.onLobbyEvent(invite);
            session.onRenderThread(() -> act(banner[0], 5));
            assertTrue(banner[0].isVisible());

            // taken back: the banner folds away, and a fifth of a second in the invite comes again
            session.onRenderThread(() -> {
                invites.removeInvite(invite);
                act(banner[0], 1);
            });
            invites.onLobbyEvent(invite);
            session.onRenderThread(() -> act(banner[0], 5));
            assertTrue(banner[0].isVisible());
            assertEquals(1f, banner[0].getScaleY(), 0f);
        } finally {
            session.onRenderThread(() -> {
                invites.removeInvite(invite);
                GameApp.getInstance().getEventBus().unsubscribe(banner[0]);
            });
        }
    }

    /** Frames of a fifth of a second each. */
    private static void act(Actor actor, int frames) {
        for (int i = 0; i < frames; i++) {
            actor.act(0.2f);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
