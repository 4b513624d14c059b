package app.stage;

import com.badlogic.gdx.utils.Array;

import app.audio.engine.sound.SoundPathBuilder;
import app.audio.engine.sound.SoundType;
import app.contest.Contest;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.track.ground.TrackGroundInfo;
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

/** G2: a career race: the served opponents, then a race against the one chosen, on a track of the database. */
public class TrackSelectStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theRaceStartsAgainstAServedOpponentInTheCurrentCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        Session.Reply loaded = session.reply(packet -> { });
        Array<Contest> contests = new Array<>();

        // as TrackLoadScreen's load task reads the contests
        session.onRenderThread(() -> controller.requestContests(session.reply(packet -> {
            contests.addAll(controller.parseContestGroup(packet).getContests());
            loaded.onPacket(packet);
        })));
        loaded.await();
        assertTrue(contests.size > 0);
        Contest rival = contests.first();
        assertNotNull(rival.getScore().getModel());

        // as MatchStarter.start builds the race and reads the reply
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(RaceType.RACE);
        params.setLobbyId(rival.getId());
        params.setHashA(rival.getScore().serialize());
        params.setCarId(car.getId());
        params.setHashB(car.serialize());
        SessionData[] race = new SessionData[1];
        session.onRenderThread(() -> controller.sendRaceStart(params, new GuardedTask(stage) {
            @Override
            public void execute2(Packet response) throws Exception {
                race[0] = controller.readSession(params, response);
                owner.hideOverlay();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        assertEquals(RaceType.RACE, race[0].getSettings().getRaceType());
        assertEquals(car.getId(), race[0].getProfile().getId());
        // what RaceLoadScreen loads: the track's scene and ground, both cars' engine sounds and models
        assertEquals("scene/track.data", race[0].getTokenSource().getName());
        assertNotNull(TrackGroundInfo.fromTrack(race[0].getTokenSource()));
        Car opponent = race[0].getKeys().getScore();
        assertEquals(rival.getId(), race[0].getKeys().getId());
        // the race's check of its cars (RaceCarActor.attachCar, attachPlayer) passes
        assertTrue(car.matchesBytes(race[0].getSecret()) && opponent.matchesBytes(race[0].getNonce()));
        for (Car raced : new Car[] {car, opponent}) {
            assertEquals("sounds/car/engines/inline4/stock/idle.wav", SoundPathBuilder.buildPath(SoundType.IDLE,
                    raced.getPhysics().engineModel, raced.getPhysics().exhaustSystem));
        }
    }
}
