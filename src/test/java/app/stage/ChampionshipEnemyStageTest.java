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

        // the register race (RegisterScreen's action: startChampionship) takes the new player's ticket
        assertNotNull(session.player().getInventory().findByTypeAndLevel(ItemType.IT_TICKET, 1));
        register(stage, shown.first());
        assertTrue(stage.getErrors().isEmpty());
        assertNull(session.player().getInventory().findByTypeAndLevel(ItemType.IT_TICKET, 1));
        // and without one it is refused
        register(stage, shown.first());
        assertEquals("TICKET_NOT_FOUND", stage.getErrors().get(0).getMessage());
    }

    private void register(TestStage stage, Contest item) throws Exception {
        Car car = session.player().getSocial().getActiveCar();
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(RaceType.CHAMPIONSHIP_REGISTER);
        params.setHashB(car.serialize());
        params.setTimeLimit(car.getId());
        params.setLobbyId(item.getId());
        params.setHashA(item.getScore().serialize());
        GameController controller = session.controller();
        session.onRenderThread(() -> controller.sendRaceStart(params, new GuardedTask(stage) {
            @Override
            public void execute2(Packet packet) throws Exception {
                owner.hideOverlay();
                try {
                    controller.readSession(params, packet);
                } catch (GameException e) {
                    owner.showError(e, false);
                }
            }
        }));
        stage.await();
    }
}
