package app.stage;

import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.audio.engine.sound.SoundPathBuilder;
import app.audio.engine.sound.SoundType;
import app.contest.Contest;
import app.game.event.FuelPurchasedEvent;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.ContractTables.Multiplier;
import app.race.gearshift.RaceResultWidget;
import app.track.ground.TrackGroundInfo;
import app.registry.SortedCache;
import app.ui.button.ProductButton;
import game.race2.RaceResult;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import i.b.c.controller.SessionData;
import i.b.d.i0.award.OfflineRaceAward;
import i.b.d.i0.input.InputAction;
import i.b.d.i0.input.InputRecording;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A career race: the served opponents, then a race against the one chosen, on a track of the database, and its end. */
public class TrackSelectStageTest {

    @Rule
    public final Session session = new Session();


    @Test
    public void theRaceStartsAgainstAServedOpponentInTheCurrentCar() throws Exception {
        Car car = session.chooseFirstCar(1);
        Contest rival = rival();
        assertNotNull(rival.getScore().getModel());
        SessionData[] race = new SessionData[1];
        TestStage stage = start(car, rival, race, Multiplier.x1);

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

    /**
     * The race's end: the award asked for as RaceStage.startRace does at the finish, with the times
     * buildRaceSettings reads (the player's race time, the opponent's as its rating); the won race's
     * money, experience and spent energy are the player's at once (the top bar's values); the rival
     * in the car then drives the run the race recorded, and the car comes back dirty (what the car
     * wash's button needs, CarWashMenu.updateState). A race won at the reward panel's x2 brings twice
     * the award.
     */
    @Test
    public void theFinishedRaceBringsItsAwardToThePlayer() throws Exception {
        Car car = session.chooseFirstCar(1);
        long money = session.player().getWallet().getMoney();
        int energy = session.player().getMeter().getEnergy();
        InputRecording run = new InputRecording(0);
        run.addEvent(InputAction.GAS_DOWN, 0.5, 0, 0, 0);
        OfflineRaceAward award = win(car, Multiplier.x1, run);

        assertEquals(RaceResult.WIN, award.getResult());
        assertTrue(award.getExp() > 0);
        assertEquals(money + award.getContent().getMoney(), session.player().getWallet().getMoney());
        assertTrue(session.player().getLevelProgress() > 0);
        assertEquals(energy - SortedCache.get(RaceType.RACE).getRating(), session.player().getMeter().getEnergy());
        assertEquals(run.toProto(), rival().getResult().toProto());
        assertTrue(session.player().getGarage().getCar(car.getId()).getClampedClutch() > 0);

        OfflineRaceAward doubled = win(session.player().getGarage().getCar(car.getId()), Multiplier.x2, run);
        assertEquals(2 * award.getContent().getMoney(), doubled.getContent().getMoney());
        assertEquals(2 * award.getExp(), doubled.getExp());
    }

    /**
     * A race that leaves less energy than the next one takes: the race result's next-race button
     * (RaceResultWidget, which RaceHud shows at the end) is disabled; the energy bought at the top
     * bar's FUEL (HubScreen.onFuelEvent: the purchase, then its FuelPurchasedEvent) enables it.
     */
    @Test
    public void theNextRaceIsEnabledByTheFuelBoughtAtTheRaceResult() throws Exception {
        Car car = session.chooseFirstCar(1);
        // one race's energy in the tank, which does not refill meanwhile
        session.account().getState().getFuelBuilder().setEnergy(SortedCache.get(RaceType.RACE).getRating())
                .setRefillStart(System.currentTimeMillis() + 3600000L);
        session.updatePlayer();
        OfflineRaceAward award = win(car, Multiplier.x1, new InputRecording(0));
        RaceResultWidget[] result = new RaceResultWidget[1];
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            result[0] = new RaceResultWidget();
            result[0].showResult(award);
        });
        ProductButton nextRace = (ProductButton) field(result[0], "nextRaceButton");
        assertTrue(nextRace.isDisabled());

        session.controller().applyEnergyPurchase();
        session.onRenderThread(() -> GameApp.getInstance().getEventBus().post(new FuelPurchasedEvent()).now());
        assertFalse(nextRace.isDisabled());
        result[0].dispose();
    }

    /** A race against the first rival at the multiplier, won, and its award. */
    private OfflineRaceAward win(Car car, Multiplier multiplier, InputRecording run) throws Exception {
        Contest rival = rival();
        start(car, rival, new SessionData[1], multiplier);
        GameController controller = session.controller();

        RaceResultParams params = new RaceResultParams();
        params.setRaceType(RaceType.RACE);
        params.setHashBAndSeed(car.serialize(), car.getId());
        params.setRaceTime(12.5f);
        params.setUserId(rival.getId());
        params.setHashA(rival.getScore().serialize());
        params.setRating(13f);
        params.setTuning(run);
        OfflineRaceAward[] award = new OfflineRaceAward[1];
        TestStage stage = TestStage.create();
        session.onRenderThread(() -> controller.getRaceAward(params, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) throws Exception {
                award[0] = controller.handleGetRaceAwardResult(params, packet);
                owner.hideOverlay();
            }
        }));
        stage.await();
        return award[0];
    }

    /** The first of the served opponents, as TrackLoadScreen's load task reads the contests. */
    private Contest rival() throws Exception {
        GameController controller = session.controller();
        Session.Reply loaded = session.reply(packet -> { });
        Array<Contest> contests = new Array<>();

        // as TrackLoadScreen's load task reads the contests
        session.onRenderThread(() -> controller.requestContests(session.reply(packet -> {
            contests.addAll(controller.parseContestGroup(packet).getContests());
            loaded.onPacket(packet);
        })));
        loaded.await();
        assertTrue(contests.size > 0);
        return contests.first();
    }

    /**
     * The race against the rival in the car, as MatchStarter.start builds it (at the reward panel's
     * multiplier, RewardScreen.getSource) and reads the reply.
     */
    private TestStage start(Car car, Contest rival, SessionData[] race, Multiplier multiplier) throws Exception {
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(RaceType.RACE);
        params.setLobbyId(rival.getId());
        params.setHashA(rival.getScore().serialize());
        params.setCarId(car.getId());
        params.setHashB(car.serialize());
        params.setStartType(multiplier);
        session.onRenderThread(() -> controller.sendRaceStart(params, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet response) throws Exception {
                race[0] = controller.readSession(params, response);
                owner.hideOverlay();
            }
        }));
        stage.await();
        return stage;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
