package app.ui.popup;

import app.GameApp;
import app.messages.MailProtos.AttachmentType;
import app.messages.MailProtos.MailProto;
import com.google.protobuf.ByteString;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** C17: a holiday's gift mail, taken at login, is kept for the garage's HolidayGiftWindow. */
public class HolidayGiftWindowTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theGiftMailTakenAtLoginIsKeptForTheGaragesWindow() throws Exception {
        // the gift as the stand-in sends it while the database names a holiday (HolidayGifts)
        synchronized (session.account()) {
            session.account().getState().getMailBuilder().addMails(MailProto.newBuilder().setId(99).setPinned(true)
                    .setType(AttachmentType.ATTACHMENT_HOLIDAY_GIFT).setAttachmentData(ByteString.copyFromUtf8("new_year")));
        }

        session.logInAgain();

        // the preference GarageScreen2 loads the gifts' atlas for and GarageStage shows the windows of
        assertEquals("new_year", GameApp.getInstance().getUserPreferences().getString("holidayGifts", ""));
        session.until(() -> session.account().getState().getMail().getMailsList().stream().noneMatch(m -> m.getId() == 99));
    }
}
