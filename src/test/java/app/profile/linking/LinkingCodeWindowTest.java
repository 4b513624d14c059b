package app.profile.linking;

import app.player.EntryList;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** B5: the profile's OTHER tab: a login linked by a code, listed, then taken off again. */
public class LinkingCodeWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aLoginLinkedByTheCodeIsListedUntilItsLinkIsDeleted() throws Exception {
        long account = session.player().getId();
        String[] code = new String[1];

        // the first step's generate button (LinkingCodeWindow.onGenerateClicked)
        Session.Reply generated = session.reply(response -> code[0] = response.readString());
        session.onRenderThread(() -> session.controller().requestLinkingCode(generated));
        generated.await();

        // the second step on another device (LinkingPasteWindow), whose login then plays this account
        session.logInAs("other-device");
        assertNotEquals(account, session.player().getId());
        Session.Reply linked = session.reply(response -> { });
        session.onRenderThread(() -> session.controller().submitLinkingCode(code[0], linked));
        linked.await();
        session.logInAgain();
        assertEquals(account, session.player().getId());

        // the manage-accounts button (ProfileAccountPanel.openAccountManager): this account's own
        // login first, then the linked one, which is the one in use
        List<EntryList.Entry> logins = linkedAccounts(session.controller()).getEntries();
        assertEquals(2, logins.size());
        assertFalse(logins.get(0).isActive());
        assertTrue(logins.get(1).isActive());

        // its unlink button (ManageAccountsWindow): the link is gone, the login plays a new player
        EntryList[] left = new EntryList[1];
        Session.Reply unlinked = session.reply(response -> left[0] = EntryList.fromBytes(response.readBytes()));
        session.onRenderThread(() -> session.controller().requestUnlink(logins.get(1), unlinked));
        unlinked.await();
        assertEquals(1, left[0].getEntries().size());
        session.logInAgain();
        assertNotEquals(account, session.player().getId());
    }

    private EntryList linkedAccounts(GameController controller) throws Exception {
        EntryList[] list = new EntryList[1];
        Session.Reply listed = session.reply(response -> list[0] = EntryList.fromBytes(response.readBytes()));
        session.onRenderThread(() -> controller.requestLinkedAccounts(listed));
        listed.await();
        return list[0];
    }
}
