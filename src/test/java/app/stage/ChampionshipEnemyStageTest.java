package app.stage;

import com.badlogic.gdx.utils.Array;

import app.contest.Contest;
import app.game.core.GuardedTask;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** G7: the championship's opponents, kept as the player's equipment the race is started from. */
public class ChampionshipEnemyStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theChampionshipOpponentsAreKeptForTheRace() throws Exception {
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
    }
}
