/*
 * Notification event that, once the common fields are read, may also hold clan user info taken
 * from the message.
 */
package app.race.notification;

import app.messages.GameMessages;
import app.player.UserInfo;

public class ClanNotificationEvent extends NotificationEvent {

    private UserInfo clan;

    @Override
    public void readFrom(GameMessages.ServerMessage message) {
        // Type, text and participant ids are filled first.
        super.readFrom(message);

        if (message.hasDummy()) {
            clan = UserInfo.fromProto(message.getClanData().getInfo());
        }
    }

}
