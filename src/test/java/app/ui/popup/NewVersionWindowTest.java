package app.ui.popup;

import app.BuildConfig;
import app.player.Player;
import app.player.PlayerActions;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The new-version reward, claimed when NewVersionWindow is dismissed. */
public class NewVersionWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void claimingTheRewardGivesWhatTheGamesRuleGivesForTheNewVersion() throws Exception {
        Player expected = Player.fromBytes(session.account().toBytes());
        // the garage shows the window to a player whose version is below the client's
        assertTrue(session.player().getUpdateVersion() < BuildConfig.defaultSkin.getValue());

        // as NewVersionWindow's onDismiss
        session.controller().claimNewVersionReward();

        // the game's rule, as the client's PlayerActions has it: the client's version, and the reward the window shows
        new PlayerActions(expected).upgradeVersion(BuildConfig.defaultSkin.getValue());
        assertEquals(expected.getStorage().getGold(), session.player().getStorage().getGold());
        // so the window doesn't come back
        assertEquals(BuildConfig.defaultSkin.getValue(), session.player().getUpdateVersion());
    }
}
