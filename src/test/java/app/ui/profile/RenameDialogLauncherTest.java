package app.ui.profile;

import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C8: rename the player from the profile card. */
public class RenameDialogLauncherTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theFirstRenameShowsTheNewNameAndCostsNothing() throws Exception {
        int gold = session.player().getStorage().getGold();

        // as RenameDialogLauncher's confirm listener, with the name it checked
        session.controller().changeName("Night Rider");

        assertEquals("Night Rider", session.player().getCarState().getDisplayName());
        assertEquals(gold, session.player().getStorage().getGold());
    }
}
