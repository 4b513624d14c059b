/*
 * Decodes raw server bytes into the notification subclass that matches the message's type, then
 * fills it from that same message.
 */
package app.race.notification;

import app.messages.GameMessages;
import app.util2.Logger;
import com.google.protobuf.InvalidProtocolBufferException;

public class NotificationFactory {

    /**
     * Tag passed to Logger with each warning from this class.
     */
    private static final String TAG = "g";

    /**
     * Returns null both when parsing throws InvalidProtocolBufferException and when the type has no event class. Only the
     * second case is logged.
     */
    public static NotificationEvent create(byte[] data) {
        try {
            NotificationEvent event;
            GameMessages.ServerMessage message = GameMessages.ServerMessage.parseFrom(data);

            // Only the online race and clan types have event classes here; every other type leads
            // to null.
            switch (message.getType()) {
                case ONLINE_RACE_NOTIFICATION:
                    event = new OnlineRaceNotificationEvent();
                    break;
                case CLAN_NOTIFICATION:
                    event = new ClanNotificationEvent();
                    break;
                default:
                    event = null;
                    break;
            }

            if (event != null) {
                // The already parsed message is passed in, so the bytes are decoded only once.
                event.readFrom(message);
            } else {
                Logger.warn(TAG, "create: event is null");
            }

            return event;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

}
