/*
 * Tournament flows run against a live session. The first test registers in the first listed
 * tournament and fetches its opponent. It starts a race and reports two finishes, 12 s and then 8
 * s, against the opponent's 10 s. It then checks the standing's counters and the tournament top.
 * The second test builds tournaments from protobuf messages and checks eligibility with no car,
 * with a car, and with every place taken. The third builds a tournament card on the render thread
 * and checks the first child drawn. Server calls run inside session.onRenderThread, and the test
 * waits on a TestStage or Session.Reply after each.
 */
package app.stage;

import app.contest.Contest;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.AdvancedOptions.TournamentSessionMessage;
import app.messages.AdvancedOptions.TournamentStatus;
import app.scheduler.TournamentEntry;
import app.scheduler.TournamentSession;
import app.tournament.widget.TournamentWidget;
import app.ui.widgets2.SafeImage;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.c.controller.GameController;
import i.b.c.controller.SessionData;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Register in a tournament, race its next opponent and see the standing and the top. */
public class TournamentStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aRegisteredPlayerRacesTheTournamentsNextOpponent() throws Exception {
        // The first car supplies the active car that the race parameters and the results below
        // serialize.
        session.chooseFirstCar(1);
        GameController controller = session.controller();
        // The first listed session's tournament id is reused for registration, the opponent, the
        // race and the top.
        TournamentSession listed = session.player().getEventRepository().getSessions().get(0);
        assertFalse(listed.isJoined());
        TestStage stage = TestStage.create();

        // as TournamentStage's register button calls it
        session.onRenderThread(() -> controller.registerInTournament(listed.getTournamentId(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet informationPack) throws Exception {
                // The finally hides the overlay even when applyPlayer throws, and that exception
                // is left to propagate from onSuccess.
                try {
                    controller.applyPlayer(informationPack);
                } finally {
                    owner.hideOverlay();
                }
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        // The standing is read again from the repository after applyPlayer has applied the
        // registration reply.
        assertTrue(session.player().getEventRepository().getSessions().get(0).isJoined());

        // the joined tournament's start (onItemLongClick): its next opponent, then launchRace's race
        Contest[] enemy = new Contest[1];
        // The same stage is reused, and each request is awaited before the next is sent.
        session.onRenderThread(() -> controller.getTournamentEnemy(listed.getTournamentId(), new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet informationPack) throws Exception {
                // The one-element array lets the render-thread handler pass the parsed opponent
                // back to the test thread.
                enemy[0] = controller.handleGetTournamentEnemy(listed.getTournamentId(), informationPack);
                owner.hideOverlay();
            }
        }));
        stage.await();
        assertEquals(RaceType.TOURNAMENT, enemy[0].getType());
        Car car = session.player().getGarage().getActiveCar();
        // The start request carries the opponent's id and serialized score and the active car
        // serialized.
        RaceStartParams params = new RaceStartParams();
        params.setLobbyId(enemy[0].getId());
        params.setHashA(enemy[0].getScore().serialize());
        params.setCarId(listed.getTournamentId());
        params.setRaceType(RaceType.TOURNAMENT);
        params.setTimeLimit(car.getId());
        params.setHashB(car.serialize());
        SessionData[] race = new SessionData[1];
        session.onRenderThread(() -> controller.sendRaceStart(params, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet response) throws Exception {
                // The session read from the reply is checked below against the opponent's id.
                race[0] = controller.readSession(params, response);
                owner.hideOverlay();
            }
        }));
        stage.await();
        assertTrue(stage.getErrors().isEmpty());
        assertEquals(enemy[0].getId(), race[0].getKeys().getId());

        // the race's end (RaceStage.startRace's award request): the tournament's standing that the
        // tournament screen shows, a lost race in its tries and a won one in its wins
        TournamentSession standing = session.player().getEventRepository().getSessions().get(0);
        // Before any finish the counter is 0. After the 12 s run, slower than the opponent's 10 s,
        // it becomes 1 while the win counter stays 0.
        assertEquals(0, standing.getJoinedCount());
        finish(enemy[0], 12f);
        standing = session.player().getEventRepository().getSessions().get(0);
        assertEquals(1, standing.getJoinedCount());
        assertEquals(0, standing.getMaxPlayers());
        // The second start goes through a Session.Reply whose packet is parsed with the same
        // params.
        Session.Reply again = session.reply(packet -> controller.readSession(params, packet));
        session.onRenderThread(() -> controller.sendRaceStart(params, again));
        again.await();
        // The 8 s run beats the opponent's 10 s, so the win counter becomes 1.
        finish(enemy[0], 8f);
        assertEquals(1, session.player().getEventRepository().getSessions().get(0).getMaxPlayers());

        // the tournament's top (its ranking button, onTimerEnd): the player first, with the win and the best run
        List<TournamentEntry> top = new ArrayList<>();
        // The handler fills top on the render thread, and the list is read only after
        // ranking.await.
        Session.Reply ranking = session.reply(packet -> top.addAll(controller.handleGetNumbersList(packet)));
        session.onRenderThread(() -> controller.loadTournamentTop(listed.getTournamentId(), ranking));
        ranking.await();
        // The player ranks first with one win at position 1, and the score is the better of the
        // two runs: 8 s, not 12 s.
        assertEquals(session.player().getId(), top.get(0).getId());
        assertEquals(1, top.get(0).getLaps());
        assertEquals(1, top.get(0).getPosition());
        assertEquals(8f, top.get(0).getScore(), 0f);
    }

    /** The race against the opponent, run in the time, finished against the opponent's 10 s. */
    private void finish(Contest enemy, float time) throws Exception {
        // The active car is read on each call, so both finishes report the car the race was
        // started with.
        Car car = session.player().getGarage().getActiveCar();
        RaceResultParams result = new RaceResultParams();
        result.setRaceType(RaceType.TOURNAMENT);
        result.setHashBAndSeed(car.serialize(), car.getId());
        result.setRaceTime(time);
        result.setUserId(enemy.getId());
        result.setHashA(enemy.getScore().serialize());
        result.setRating(10f);
        GameController controller = session.controller();
        // The award packet goes to handleGetRaceAwardResult with the same result, and the caller
        // reads the repository only after await returns.
        Session.Reply award = session.reply(packet -> controller.handleGetRaceAwardResult(result, packet));
        session.onRenderThread(() -> controller.getRaceAward(result, award));
        award.await();
    }

    /** Who may enter (TournamentSession.checkEligibility: the info panel's register button, TournamentMode). */
    @Test
    public void onlyAPlayerWithACarMayEnterATournamentWithAFreePlace() throws Exception {
        // The builder is reused: 16 places with no joined count here, and at 471 the same builder
        // with 16 joined, so the tournament is full.
        TournamentSessionMessage.Builder open = TournamentSessionMessage.newBuilder().setTournamentId(1).setBaseId(1)
                .setStatus(TournamentStatus.SCHEDULED).setMaxPlayers(16);
        TournamentSession tournament = TournamentSession.fromProto(open.build());
        // The player has no car yet, so entry is refused even though places are free.
        assertFalse(tournament.checkEligibility(session.player()));

        session.chooseFirstCar(1);
        assertTrue(tournament.checkEligibility(session.player()));
        TournamentSession full = TournamentSession.fromProto(open.setJoinedCount(16).build());
        assertFalse(full.checkEligibility(session.player()));
    }

    /** A tournament's card (TournamentListItem.showTournament): its timer strip is drawn on its status's background. */
    @Test
    public void theTimerStripDrawsOnTheStatusBackground() throws Exception {
        // The widget is built on the render thread after the game's assets are hooked in.
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            TournamentWidget strip = new TournamentWidget();
            strip.setTournament(null, session.player().getEventRepository().getSessions().get(0));
            // drawn first, behind the timer
            assertTrue(strip.getChildren().first() instanceof SafeImage);
            // The background child must carry a drawable and not just exist.
            assertNotNull(((SafeImage) strip.getChildren().first()).getDrawable());
        });
    }
}
