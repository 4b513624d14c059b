package app.stage;

import app.game.core.GuardedTask;
import app.messages.AdvancedOptions.TournamentSessionMessage;
import app.messages.AdvancedOptions.TournamentStatus;
import app.scheduler.TournamentSession;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** G6: register in a tournament. */
public class TournamentStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void registeringEntersThePlayerInTheTournament() throws Exception {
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
