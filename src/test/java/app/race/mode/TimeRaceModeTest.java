/*
 * Tests RaceController.start's checks for TIME and TEST402 runs, and how a finished timed run,
 * sent through the GameController round trip, shows up in the next start's statistics. Before each
 * test, setUp picks the first car and builds a new RaceController over the session's player. start
 * always passes a snapshot with car id 1, so the cases differ only in their params.
 */
package app.race.mode;

import app.error.GameException;
import app.game.logic.car.Car;
import app.messages.Filter2;
import app.player.RaceTimers;
import app.replay.snapshot.CarSnapshot;
import game.race2.RaceController;
import game.race2.RaceResult;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceStatisticsPair;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** Timed runs and test drags: who may start one (TimeRaceMode, Test402Mode), and a timed run's end. */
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

    /**
     * Builds the params that the start checks read: the race type, the car id and the car's
     * serialized bytes as its hash. Each refusal case changes one of these.
     */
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
        // Ends the first run's session so that the TEST402 start is checked separately.
        races.endSession(false);

        start(run(RaceType.TEST402, car.getId(), car.serialize()));
        assertFalse(races.isFinished());
    }

    @Test
    public void aTimedRunIsRefusedForAnotherCarAndARunForAChangedCar() throws Exception {
        // A car id one past the active car's matches no car. A one-byte hash differs from the
        // car's serialization, and both race types refuse it.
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

    /**
     * A timed run's end (RaceStage.startRace's award request with its time) and the next run's record:
     * the start's statistics, whose best time TimeResultWidget shows beside the new one, and the last;
     * each finished run takes one of the race menu's five tries (RaceCountLabel's tries left).
     */
    @Test
    public void aTimedRunsBestTimeIsTheNextRunsRecord() throws Exception {
        // Nothing has finished before the first start, so its record time reads zero.
        assertEquals(0f, timedRun(0f).getOpponentStatistic().getRaceTime(), 0f);
        timedRun(12.5f);
        // The third start is read before its 14 s finish, so both the best and the last time still
        // show the 12.5 run.
        RaceStatisticsPair records = timedRun(14f);
        assertEquals(12.5f, records.getOpponentStatistic().getRaceTime(), 0f);
        assertEquals(12.5f, records.getPlayerStatistic().getRaceTime(), 0f);
        // The fourth start sees the 14 s run: the last time becomes 14, and the best stays 12.5
        // because a slower time does not replace it.
        records = timedRun(0f);
        assertEquals(12.5f, records.getOpponentStatistic().getRaceTime(), 0f);
        assertEquals(14f, records.getPlayerStatistic().getRaceTime(), 0f);
        assertEquals(3, session.player().getExchangeLimits().getTimerDeficit(RaceTimers.TimerType.TIME_RACE));
    }

    /** Starts a timed run as the race menu's TIME does (HubScreen.startRace) and, for a time, finishes it. */
    private RaceStatisticsPair timedRun(float time) throws Exception {
        GameController controller = session.controller();
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(RaceType.TIME);
        params.setHashB(car.serialize());
        params.setCarId(car.getId());
        RaceStatisticsPair[] records = new RaceStatisticsPair[1];
        // The start reply is parsed with the same params that were sent. records[0] carries the
        // statistics out of the callback.
        Session.Reply start = session.reply(packet -> records[0] = controller.readSession(params, packet).getStorage());
        session.onRenderThread(() -> controller.sendRaceStart(params, start));
        start.await();
        // A time of zero leaves the run started but unfinished, so no award request is sent.
        if (time > 0) {
            RaceResultParams result = new RaceResultParams();
            result.setRaceType(RaceType.TIME);
            result.setHashBAndSeed(car.serialize(), car.getId());
            result.setRaceTime(time);
            // Every finishing time sent here must come back as a WIN.
            Session.Reply award = session.reply(packet -> assertEquals(RaceResult.WIN,
                    controller.handleGetRaceAwardResult(result, packet).getResult()));
            session.onRenderThread(() -> controller.getRaceAward(result, award));
            award.await();
        }
        return records[0];
    }
}
