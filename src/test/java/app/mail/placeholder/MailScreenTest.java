package app.mail.placeholder;

import app.mail.Mail;
import app.mail.Mailbox;
import i.b.c.controller.GameController;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mail: a new player's two mails read, the welcome gift taken once, the read mails deleted. */
public class MailScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void readingTheWelcomeMailGivesItsGiftOnceAndTheReadMailsAreDeleted() throws Exception {
        GameController controller = session.controller();
        // MailButtonClickedEvent: GarageStage.onMail shows the mail screen, which lists the mailbox
        // the login brought (MailScreen.showAnimated)
        Mailbox mailbox = session.player().getMailbox();
        assertEquals(2, mailbox.getUnreadCount());
        Mail welcome = mailbox.getMails().get(0);
        Mail note = mailbox.getMails().get(1);
        int gift = welcome.getAttachmentWallet().getMoney();
        int money = session.player().getStorage().getMoney();
        assertTrue(gift > 0);
        assertTrue(note.getAttachmentWallet().isEmpty());

        // each mail selected in the list (MailScreen's onSelected), the welcome mail twice
        controller.sendMailOpened(welcome.getId());
        controller.sendMailOpened(welcome.getId());
        controller.sendMailOpened(note.getId());
        assertEquals(money + gift, session.player().getStorage().getMoney());
        assertEquals(0, mailbox.getUnreadCount());

        // the server gave the same: after a restart the gift is kept and the mails are read
        session.logInAgain();
        mailbox = session.player().getMailbox();
        assertEquals(money + gift, session.player().getStorage().getMoney());
        assertEquals(2, mailbox.getMails().size());
        assertEquals(0, mailbox.getUnreadCount());

        // the delete-read button
        session.controller().sendDeleteRead();
        assertTrue(mailbox.getMails().isEmpty());
        session.logInAgain();
        assertTrue(session.player().getMailbox().getMails().isEmpty());
    }

    @Test
    public void theWelcomeMailReportsItsMoneyAndNoItems() throws Exception {
        // the welcome mail's gift is money alone; the note carries nothing
        Mail welcome = session.player().getMailbox().getMails().get(0);
        Mail note = session.player().getMailbox().getMails().get(1);
        assertTrue(welcome.hasUnclaimedMoney());
        assertFalse(welcome.hasUnclaimedItems());
        assertFalse(note.hasUnclaimedMoney());
        assertFalse(note.hasUnclaimedItems());
    }
}
