package app.mail.placeholder;

import app.mail.Mailbox;
import app.messages.MailProtos.MailProto;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** C5: mail: refresh, read, delete the read mails. */
public class MailScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aNewMailIsListedUnreadThenReadThenDeleted() throws Exception {
        session.account().getState().getMailBuilder().addMails(MailProto.newBuilder()
                .setId(7).setTitle("Welcome").setContent("Have a good race").setCreateTime(System.currentTimeMillis()));
        GameController controller = session.controller();

        // the refresh button (MailScreen.confirmDeleteAll)
        Session.Reply refresh = session.reply(controller::applyPlayerProto);
        session.onRenderThread(() -> controller.sendRequest(refresh));
        refresh.await();
        Mailbox mailbox = session.player().getFuelTank();
        assertEquals(1, mailbox.getMails().size());
        assertEquals("Welcome", mailbox.getMails().get(0).getTitle());
        assertEquals(1, mailbox.getUnreadCount());

        // selecting it in the list, then the delete-read button
        controller.sendMailOpened(7);
        assertTrue(mailbox.getMails().get(0).isRead());
        assertEquals(0, mailbox.getUnreadCount());
        controller.sendDeleteRead();
        assertTrue(mailbox.getMails().isEmpty());
    }
}
