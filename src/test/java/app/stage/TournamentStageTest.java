package app.stage;

import app.contest.Contest;
import app.game.core.GuardedTask;
import app.game.logic.car.Car;
import app.messages.AdvancedOptions.TournamentSessionMessage;
import app.messages.AdvancedOptions.TournamentStatus;
import app.scheduler.TournamentSession;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** G6: register in a tournament and race its next opponent. */
public class TournamentStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aRegisteredPlayerRacesTheTournamentsNextOpponent() throws Exception {
        session.chooseFirstCar(1);
        GameController controller = session.controller();
        TournamentSession listed = session.player().getEventRepository().getSessions().get(0);
        assertFalse(listed.isJoined());
        TestStage stage = TestStage.create();

        // as TournamentStage's register button calls it
        session.onRenderThread(() -> controller.registerInTournament(listed.getTournamentId(), new GuardedTask(stage) {
            @Override
            public void execute2(Packet informationPack) throws Exception {
                try {
                    controller.applyPlayer(informationPack);
                } finally {
                    owner.hideOverlay();
                }
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        assertTrue(session.player().getEventRepository().getSessions().get(0).isJoined());

        // the joined tournament's start (onItemLongClick): its next opponent, then launchRace's race
        Contest[] enemy = new Contest[1];
        session.onRenderThread(() -> controller.getTournamentEnemy(listed.getTournamentId(), new GuardedTask(stage) {
            @Override
            public void execute2(Packet informationPack) throws Exception {
                enemy[0] = controller.handleGetTournamentEnemy(listed.getTournamentId(), informationPack);
                owner.hideOverlay();
            }
        }));
        stage.await();
        assertEquals(RaceType.TOURNAMENT, enemy[0].getType());
        Car car = session.player().getGarage().getActiveCar();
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
            public void execute2(Packet response) throws Exception {
                race[0] = controller.readSession(params, response);
                owner.hideOverlay();
            }
        }));
        stage.await();
        assertTrue(stage.getErrors().isEmpty());
        assertEquals(enemy[0].getId(), race[0].getKeys().getId());
    }

    /** Who may enter (TournamentSession.checkEligibility: the info panel's register button, TournamentMode). */
    @Test
    public void onlyAPlayerWithACarMayEnterATournamentWithAFreePlace() throws Exception {
        TournamentSessionMessage.Builder open = TournamentSessionMessage.newBuilder().setTournamentId(1).setBaseId(1)
                .setStatus(TournamentStatus.SCHEDULED).setMaxPlayers(16);
        TournamentSession tournament = TournamentSession.fromProto(open.build());
        assertFalse(tournament.checkEligibility(session.player()));

        session.chooseFirstCar(1);
        assertTrue(tournament.checkEligibility(session.player()));
        TournamentSession full = TournamentSession.fromProto(open.setJoinedCount(16).build());
        assertFalse(full.checkEligibility(session.player()));
    }
}
