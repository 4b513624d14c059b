package app.ui.profile;

import app.error.GameException;
import app.messages.WalletProto.WalletMessage;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Rename the player from the profile card: the first rename is free, the next ones cost gold. */
public class RenameDialogLauncherTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void twoRenamesAreShownAndOneBeyondTheGoldIsRefused() throws Exception {
        // the welcome mail's gold, which pays the second rename
        session.account().earn(WalletMessage.newBuilder().setGold(100).build());
        session.updatePlayer();
        int gold = session.player().getStorage().getGold();

        // ProfileButtonClickedEvent opens the profile card; its edit button's dialog confirmed
        // (RenameDialogLauncher) with the names it checked
        session.controller().changeName("Night Rider");
        assertEquals("Night Rider", session.player().getCarState().getDisplayName());
        assertEquals(gold, session.player().getStorage().getGold());
        session.controller().changeName("Road King");
        assertEquals("Road King", session.player().getCarState().getDisplayName());
        assertEquals(gold - 100, session.player().getStorage().getGold());

        // the third costs twice as much, more than is left: refused before the server is asked
        try {
            session.controller().changeName("Sky Racer");
            fail("the third rename needs 200 gold");
        } catch (GameException e) {
            assertEquals("NOT_ENOUGHT_MONEY", e.getMessage());
        }
        session.logInAgain();
        assertEquals("Road King", session.player().getCarState().getDisplayName());
    }
}
