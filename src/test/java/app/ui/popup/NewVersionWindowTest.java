package app.ui.popup;

import app.error.GameException;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** C17: the new-version reward, claimed when NewVersionWindow is dismissed. */
public class NewVersionWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void claimingTheRewardGivesItsGoldAndMarksTheVersionSeen() throws Exception {
        int gold = session.player().getStorage().getGold();

        // as NewVersionWindow's onDismiss
        session.controller().claimNewVersionReward();

        assertEquals(gold + 100, session.player().getStorage().getGold());
        assertEquals(2, session.player().getUpdateVersion());
    }

    @Test
    public void aSecondClaimIsRefusedWithTheServersErrorAndGivesNothing() throws Exception {
        session.controller().claimNewVersionReward();
        int gold = session.player().getStorage().getGold();

        try {
            session.controller().claimNewVersionReward();
            fail("claimed twice");
        } catch (GameException e) {
            // the error NewVersionWindow shows on the hub
            assertEquals("INVALID_VERSION_UPDATE", e.getErrorKey());
        }
        assertEquals(gold, session.player().getStorage().getGold());
    }
}
