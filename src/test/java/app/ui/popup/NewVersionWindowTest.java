package app.ui.popup;

import app.player.Player;
import app.player.PlayerActions;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C17: the new-version reward, claimed when NewVersionWindow is dismissed. */
public class NewVersionWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void claimingTheRewardGivesWhatTheGamesRuleGivesForTheNewVersion() throws Exception {
        Player expected = Player.fromBytes(session.account().toBytes());

        // as NewVersionWindow's onDismiss
        session.controller().claimNewVersionReward();

        // the game's rule, as the client's PlayerActions has it: a newer version, and the reward the window shows
        new PlayerActions(expected).upgradeVersion(session.player().getUpdateVersion());
        assertEquals(expected.getStorage().getGold(), session.player().getStorage().getGold());
    }
}
