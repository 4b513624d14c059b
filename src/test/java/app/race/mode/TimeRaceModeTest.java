package app.race.mode;

import app.error.GameException;
import app.game.logic.car.Car;
import app.messages.Filter2;
import app.replay.snapshot.CarSnapshot;
import game.race2.RaceController;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import testkit.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** G5: timed runs and test drags: who may start one (TimeRaceMode, Test402Mode). */
public class TimeRaceModeTest {

    @Rule
    public final Session session = new Session();

    private Car car;
    private RaceController races;

    @Before
    public void setUp() throws Exception {
        car = session.chooseFirstCar(1);
        races = new RaceController(session.player());
    }

    private RaceStartParams run(RaceType type, long carId, byte[] hash) {
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(type);
        params.setTimeLimit(carId);
        params.setHashB(hash);
        return params;
    }

    private void start(RaceStartParams params) throws GameException {
        races.start(null, CarSnapshot.fromProto(Filter2.CarMessage.newBuilder().setCarId(1).build()), params);
    }

    @Test
    public void aTimedRunAndATestDragStartWithTheActiveCarAsItIs() throws Exception {
        start(run(RaceType.TIME, car.getId(), car.serialize()));
        assertFalse(races.isFinished());
        races.endSession(false);

        start(run(RaceType.TEST402, car.getId(), car.serialize()));
        assertFalse(races.isFinished());
    }

    @Test
    public void aTimedRunIsRefusedForAnotherCarAndARunForAChangedCar() throws Exception {
        assertRefused("CAR_NOT_FOUND", run(RaceType.TIME, car.getId() + 1, car.serialize()));
        assertRefused("USER_SIG_FAIL", run(RaceType.TIME, car.getId(), new byte[] {1}));
        assertRefused("USER_SIG_FAIL", run(RaceType.TEST402, car.getId(), new byte[] {1}));
    }

    private void assertRefused(String error, RaceStartParams params) {
        try {
            start(params);
            fail("started, expected " + error);
        } catch (GameException e) {
            assertEquals(error, e.getMessage());
        }
    }
}
