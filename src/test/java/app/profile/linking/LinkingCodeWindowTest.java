package app.profile.linking;

import app.player.EntryList;
import app.rpc.RpcCommand;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile's OTHER tab: a login linked by a code, listed, offered its link's deletion, then
 * taken off again.
 */
public class LinkingCodeWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aLoginLinkedByTheCodeIsListedUntilItsLinkIsDeleted() throws Exception {
        // the first step on the device of the account to keep (LinkingCodeWindow's generate button)
        Session.Other account = session.logInOther();
        String[] code = new String[1];
        account.send(account.create(RpcCommand.generateLinkingCode), reply -> code[0] = reply.readString());

        // the second step on this device (LinkingPasteWindow), whose login then plays that account
        Session.Reply linked = session.reply(response -> { });
        session.onRenderThread(() -> session.controller().submitLinkingCode(code[0], linked));
        linked.await();
        session.logInAgain();
        assertEquals(account.getId(), session.player().getId());
        // the delete-account button (ProfileAccountPanel.openDeleteAccount) on a linked login: 0, the
        // dialog that takes the link off (DeleteLinkDialog)
        int[] linkedLogin = new int[1];
        Session.Reply deletion = session.reply(response -> linkedLogin[0] = response.readInt());
        session.onRenderThread(() -> session.controller().requestAccountDeletionInfo(deletion));
        deletion.await();
        assertEquals(0, linkedLogin[0]);

        // the manage-accounts button (ProfileAccountPanel.openAccountManager): the account's own
        // login first, then the linked one, which is the one in use
        List<EntryList.Entry> logins = linkedAccounts(session.controller()).getEntries();
        assertEquals(2, logins.size());
        assertFalse(logins.get(0).isActive());
        assertTrue(logins.get(1).isActive());

        // its unlink button (ManageAccountsWindow): the link is gone, this login plays a new player
        EntryList[] left = new EntryList[1];
        Session.Reply unlinked = session.reply(response -> left[0] = EntryList.fromBytes(response.readBytes()));
        session.onRenderThread(() -> session.controller().requestUnlink(logins.get(1), unlinked));
        unlinked.await();
        assertEquals(1, left[0].getEntries().size());
        session.logInAgain();
        assertNotEquals(account.getId(), session.player().getId());
    }

    private EntryList linkedAccounts(GameController controller) throws Exception {
        EntryList[] list = new EntryList[1];
        Session.Reply listed = session.reply(response -> list[0] = EntryList.fromBytes(response.readBytes()));
        session.onRenderThread(() -> controller.requestLinkedAccounts(listed));
        listed.await();
        return list[0];
    }
}
