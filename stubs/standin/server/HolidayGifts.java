package standin.server;

import app.messages.CarProtos;
import app.messages.MailProtos.AttachmentType;
import app.messages.MailProtos.MailProto;
import app.messages.Options.SessionStateMessage;
import com.google.protobuf.ByteString;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the holiday gift. While the
 * database's "currentHoliday" setting names a holiday, a player logging in gets its gift once: a
 * pinned mail with a holiday-gift attachment (the holiday's name in lower case) and the database's
 * "holidayGift" setting (money and gold) as its record, which the client takes at login
 * (processInternalMail: deleting a pinned mail reads it, which gives the record) and keeps for the
 * garage's gift window.
 */
public class HolidayGifts {

    private final GameService game;
    private final Set<String> given = new HashSet<>();

    public HolidayGifts(GameService game) {
        this.game = game;
    }

    void give(PlayerAccount player) {
        String holiday = "NO_HOLIDAY";
        for (CarProtos.AttributeProto setting : game.getDatabase().getSettings().getSettingValues().getItemsList()) {
            if (setting.getName().equals("currentHoliday")) {
                holiday = setting.getValue().getEnumValue().getCurrentValue();
            }
        }
        String gift = holiday.toLowerCase(Locale.ROOT);
        synchronized (given) {
            if (holiday.equals("NO_HOLIDAY") || !given.add(player.getId() + ":" + gift)) {
                return;
            }
        }
        PlayerMail.send(player, MailProto.newBuilder().setPinned(true).setType(AttachmentType.ATTACHMENT_HOLIDAY_GIFT).setAttachmentData(ByteString.copyFromUtf8(gift))
                .setRecord(SessionStateMessage.newBuilder().setElapsed(BankAndTasks.setting(game, "holidayGift").getMoneyValue())));
    }
}
