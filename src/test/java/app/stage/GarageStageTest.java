package app.stage;

import com.badlogic.gdx.utils.I18NBundle;

import app.champ.ChampSeason;
import app.champ.ColorTier;
import app.garage.cars.CarGarage;
import app.messages.CommentRules.ChampProto;
import app.schedule.ResetSchedule;
import app.ui.dialog.error.ConfirmDialog;
import standin.server.PlayerAccount;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Switch the active car in the garage; the server keeps it. The garage's season end, for an
 * ended season only.
 */
public class GarageStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void withTheSecondOfTwoCarsActiveTheArrowsWrapAroundItAndANewLoginKeepsTheChoice() throws Exception {
        PlayerAccount account = session.account();
        long first = account.addCar(1);
        long second = account.addCar(2);
        account.selectCar(second);
        session.updatePlayer();
        assertEquals(second, session.player().getSocial().getActiveCar().getId());

        // as GarageStage's GarageMenuListener.getCarRight (NEXT)
        session.onRenderThread(() -> {
            CarGarage garage = session.player().getSocial();
            garage.syncCursor();
            session.controller().selectCar(garage.next().getId());
        });
        assertEquals(first, session.player().getSocial().getActiveCar().getId());
        session.logInAgain();
        assertEquals(first, session.player().getSocial().getActiveCar().getId());

        // and getCarLeft (PREV) back
        session.onRenderThread(() -> {
            CarGarage garage = session.player().getSocial();
            garage.syncCursor();
            session.controller().selectCar(garage.prev().getId());
        });
        session.logInAgain();
        assertEquals(second, session.player().getSocial().getActiveCar().getId());
    }

    @Test
    public void anEndedSeasonShowsTheSeasonEndAndACurrentOneDoesNot() throws Exception {
        // a new player's season is the current period's: the garage shows no season end
        assertNull(GarageStage.endedSeason(session.player()));

        // last month's season, not done, reached in the blue league
        ChampSeason now = ResetSchedule.currentPeriod();
        ChampSeason last = now.getMonth() == 1 ? new ChampSeason(now.getYear() - 1, 12) : new ChampSeason(now.getYear(), now.getMonth() - 1);
        session.account().getState().getChampHistoryBuilder().addChamps(ChampProto.newBuilder().setPosition(last.toProto())
                .setBaseColor(ColorTier.BLUE.getValue()).setColor(ColorTier.BLUE.getValue()).setStars(1));
        session.updatePlayer();
        assertEquals(last, GarageStage.endedSeason(session.player()).getPosition());

        // its finish, as ChampionshipResultScreen.finishChampionship sends it: the season is done and the
        // league panel's rewards, WHITE to BLUE, are paid
        int money = session.player().getWallet().getMoney();
        for (ColorTier tier : new ColorTier[] {ColorTier.WHITE, ColorTier.GREEN, ColorTier.BLUE}) {
            money += session.controller().getLeagueData(last).getInventory(tier).getMoney().getMoney();
        }
        Session.Reply reply = session.reply(packet -> session.controller().applyPlayer(packet));
        session.onRenderThread(() -> session.controller().sendRequest(reply));
        reply.await();
        assertEquals(money, session.player().getWallet().getMoney());
        assertNull(GarageStage.endedSeason(session.player()));
        session.logInAgain();
        assertNull(GarageStage.endedSeason(session.player()));
    }

    /** After a race the chat's Online goes through the demo warning (showDemoWarning): no stays, yes goes on. */
    @Test
    public void theDemoWarningGoesOnOnYesOnly() throws Exception {
        List<String> ran = new ArrayList<>();
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game()).loadAsset("i18n/base_strings", I18NBundle.class);
            // the garage made without its constructor: what the dialog asks of it
            GarageStage garage = CityMap.allocate(GarageStage.class);
            CityMap.setUpStage(garage);
            garage.demoMode = true;
            garage.showDemoWarning(() -> ran.add("online"));
            ((ConfirmDialog) garage.getRoot().getChildren().peek()).getNegativeButton().fireEvent(1);
            ran.add("answered no");
            garage.showDemoWarning(() -> ran.add("online"));
            ((ConfirmDialog) garage.getRoot().getChildren().peek()).getPositiveButton().fireEvent(1);
        });
        assertEquals(List.of("answered no", "online"), ran);
    }
}
