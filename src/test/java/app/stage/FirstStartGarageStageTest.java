package app.stage;

import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import i.b.c.controller.SessionData;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** G9: the first ride: the server gives the first car, then the four-lap first race starts with it. */
public class FirstStartGarageStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theFirstRideGivesACarAndStartsTheFirstRaceWithIt() throws Exception {
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        SessionData[] race = new SessionData[1];
        Car[] given = new Car[1];

        // as FirstStartGarageStage.startFirstRide sends both requests
        session.onRenderThread(() -> controller.sendRequest(147, new GuardedTask(stage) {
            @Override
            public void execute2(Packet response) throws Exception {
                Car car = controller.parseCar(response);
                given[0] = car;
                RaceStartParams config = new RaceStartParams();
                config.setTimeLimit(car.getId());
                config.setLaps(4);
                config.setRaceType(RaceType.FIRST_RACE);
                config.setHashB(car.serialize());
                config.setTuning(car);
                controller.sendRaceStart(config, new GuardedTask(stage) {
                    @Override
                    public void execute2(Packet response) throws Exception {
                        race[0] = controller.readSession(config, response);
                        stage.done();
                    }
                });
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        assertNotNull(given[0]);
        assertNotNull(session.player().getGarage().getCar(given[0].getId()));
        assertEquals(RaceType.FIRST_RACE, race[0].getSettings().getRaceType());
        assertEquals(given[0].getId(), race[0].getProfile().getId());
        assertTrue(race[0].getSecret().length > 0);
    }
}
