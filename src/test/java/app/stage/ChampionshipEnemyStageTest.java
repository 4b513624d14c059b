package app.stage;

import com.badlogic.gdx.utils.Array;

import app.contest.Contest;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.ItemTypes.ItemType;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** G7: the championship's opponents, kept as the player's equipment the race is started from, and its ticket. */
public class ChampionshipEnemyStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theOpponentsAreKeptAndTheRegisterRaceTakesATicket() throws Exception {
        session.chooseFirstCar(1);
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        Array<Contest> shown = new Array<>();

        // as ChampionshipEnemyStage's enemy list loads them
        session.onRenderThread(() -> controller.requestChampionshipContests(new GuardedTask(stage) {
            @Override
            public void execute2(Packet packet) throws Exception {
                stage.hideOverlay();
                shown.addAll(controller.readChampionshipContests(packet).getItems());
            }
        }));
        stage.await();

        assertTrue(shown.size > 0);
        Array<Contest> mine = session.player().getEquipment().getItems();
        assertEquals(shown.size, mine.size);
        assertEquals(RaceType.CHAMPIONSHIP, mine.first().getType());

        // the register race (RegisterScreen's action: startChampionship, HubScreen.requestRace) takes the
        // new player's ticket, and without one it is refused
        assertNotNull(session.player().getInventory().findByTypeAndLevel(ItemType.IT_TICKET, 1));
        register(shown.first());
        assertNull(session.player().getInventory().findByTypeAndLevel(ItemType.IT_TICKET, 1));
        try {
            register(shown.first());
            fail("raced without a ticket");
        } catch (GameException e) {
            assertEquals("TICKET_NOT_FOUND", e.getMessage());
        }
    }

    private void register(Contest item) throws Exception {
        Car car = session.player().getSocial().getActiveCar();
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(RaceType.CHAMPIONSHIP_REGISTER);
        params.setHashB(car.serialize());
        params.setTimeLimit(car.getId());
        params.setLobbyId(item.getId());
        params.setHashA(item.getScore().serialize());
        GameController controller = session.controller();
        Session.Reply reply = session.reply(packet -> controller.readSession(params, packet));
        session.onRenderThread(() -> controller.sendRaceStart(params, reply));
        reply.await();
    }
}
