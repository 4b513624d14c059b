package app.online.search;

import app.GameApp;
import app.game.core.GuardedTask;
import app.lobby.event.LobbyEvent;
import app.messages.ServerProtos.LobbyEventProto;
import app.rpc.RpcCommand;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * G8: an online race search starts, and when another player searches for the same race, the lobby
 * found (the player and that player) reaches the screens.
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

        // the search panel's request, read with checkResponse as joinOrRetry does
        session.onRenderThread(() -> controller.requestRace(RaceType.ONLINE, new GuardedTask(stage) {
            @Override
            public void execute2(Packet data) {
                started.set(controller.checkResponse(data));
                stage.done();
            }
        }));
        stage.await();
        assertTrue(started.get());
        // the other player's search (LobbyStage.updateViewport's searchRace, as a chat message's Online opens it)
        Packet search = other.create(RpcCommand.lobbyFind);
        search.writeString(RaceType.ONLINE.name());
        other.send(search, reply -> { });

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
    }
}
