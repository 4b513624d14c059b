package app.stage;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;

import app.GameAssets;
import app.assets.ShaderLoader;
import app.contest.Contest;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.champ.ColorTier;
import app.messages.ItemTypes.ItemType;
import app.screen2.BaseLoader;
import app.screen2.ChampionshipScreen;
import app.screen2.RaceLoadScreen;
import app.weather.TimeOfDay;
import game.race.TrackConfigBuilder;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import i.b.c.controller.SessionData;
import i.b.d.i0.award.RaceAward;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The championship's opponents, kept as the player's equipment the race is started from, its ticket and its races' ends. */
public class ChampionshipEnemyStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theOpponentsAreKeptAndTheRegisterRaceTakesATicket() throws Exception {
        session.chooseFirstCar(2);
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        Array<Contest> shown = new Array<>();

        // as ChampionshipEnemyStage's enemy list loads them
        session.onRenderThread(() -> controller.requestChampionshipContests(new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) throws Exception {
                stage.hideOverlay();
                shown.addAll(controller.readChampionshipContests(packet).getItems());
            }
        }));
        stage.await();

        assertTrue(shown.size > 0);
        Array<Contest> mine = session.player().getEquipment().getItems();
        assertEquals(shown.size, mine.size);
        assertEquals(RaceType.CHAMPIONSHIP, mine.first().getType());

        // the register race (RegisterScreen's action: startChampionship of the player's own entry,
        // HubScreen.requestRace) takes a ticket and has no opponent, whose car the race would check
        // against the player's own; its end (RaceStage.startRace's award request) enters the player
        // (updateViewport's starred championship: the opponents' panel)
        assertFalse(session.player().getCarState().getDetails().isStarred());
        Contest own = ChampionshipEnemyStage.buildEntries().first();
        assertNull(register(own, RaceType.CHAMPIONSHIP_REGISTER).getKeys());
        assertEquals(ColorTier.WHITE, finish(own, RaceType.CHAMPIONSHIP_REGISTER).getNewChampionship().getBaseColor());
        assertTrue(session.player().getCarState().getDetails().isStarred());

        // a won championship race takes the last ticket and fills a step of the rank's bar
        // (ChampionshipResult's old and new championship); without a ticket a race is refused
        register(shown.first(), RaceType.CHAMPIONSHIP);
        RaceAward award = finish(shown.first(), RaceType.CHAMPIONSHIP);
        assertEquals(0, award.getOldChampionship().getProgress());
        assertEquals(1, award.getNewChampionship().getProgress());
        assertEquals(1, session.player().getCarState().getDetails().getProgress());
        assertNull(session.player().getInventory().findByTypeAndLevel(ItemType.IT_TICKET, 1));
        try {
            register(shown.first(), RaceType.CHAMPIONSHIP);
            fail("raced without a ticket");
        } catch (GameException e) {
            assertEquals("TICKET_NOT_FOUND", e.getMessage());
        }
    }

    /** A championship race's return (startChampionship's loader) opens the championship on the screen's own session, a night one here. */
    @Test
    public void theRaceReturnsToTheChampionshipOnTheScreensSession() throws Exception {
        session.chooseFirstCar(2);
        TrackConfigBuilder night = new TrackConfigBuilder().setTrackType(RaceType.CHAMPIONSHIP);
        night.setPeriod(TimeOfDay.NIGHT);
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useGameAssets(session.game());
            assets.loadAsset("i18n/base_strings", I18NBundle.class);
            // the shader that the race's and the championship's car previews take
            assets.loadAssetWithParams("shaders/SelectedDecalShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false));
            // the stage made without its constructor, on the session ChampionshipScreen gave it
            ChampionshipEnemyStage stage = CityMap.allocate(ChampionshipEnemyStage.class);
            CityMap.setUpStage(stage);
            field(ChampionshipEnemyStage.class, "session").set(stage, night);
            stage.startChampionship(ChampionshipEnemyStage.buildEntries().first(), RaceType.CHAMPIONSHIP_REGISTER);
        });
        session.until(() -> session.switchedTo() instanceof RaceLoadScreen);
        BaseLoader back = (BaseLoader) field(RaceLoadScreen.class, "loader").get(session.switchedTo());
        session.onRenderThread(back::load);
        assertSame(night, field(ChampionshipScreen.class, "source").get(session.switchedTo()));
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private RaceAward finish(Contest item, RaceType type) throws Exception {
        Car car = session.player().getSocial().getActiveCar();
        RaceResultParams result = new RaceResultParams();
        result.setRaceType(type);
        result.setHashBAndSeed(car.serialize(), car.getId());
        result.setRaceTime(10f);
        result.setUserId(item.getId());
        result.setHashA(item.getScore().serialize());
        result.setRating(12f);
        GameController controller = session.controller();
        RaceAward[] award = new RaceAward[1];
        Session.Reply reply = session.reply(packet -> award[0] = controller.handleGetRaceAwardResult(result, packet));
        session.onRenderThread(() -> controller.getRaceAward(result, reply));
        reply.await();
        return award[0];
    }

    private SessionData register(Contest item, RaceType type) throws Exception {
        Car car = session.player().getSocial().getActiveCar();
        RaceStartParams params = new RaceStartParams();
        params.setRaceType(type);
        params.setHashB(car.serialize());
        params.setTimeLimit(car.getId());
        params.setLobbyId(item.getId());
        params.setHashA(item.getScore().serialize());
        GameController controller = session.controller();
        SessionData[] race = new SessionData[1];
        Session.Reply reply = session.reply(packet -> race[0] = controller.readSession(params, packet));
        session.onRenderThread(() -> controller.sendRaceStart(params, reply));
        reply.await();
        return race[0];
    }
}
