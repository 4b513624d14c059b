/*
 * Online race notification that also carries a race result type and a username read from the
 * message's race data.
 */
package app.race.notification;

import app.messages.GameMessages;

public class OnlineRaceNotificationEvent extends NotificationEvent {

    private GameMessages.RaceResult notificationType;
    private String username;

    /**
     * These defaults hold only until readFrom, whose super call replaces the type and text with
     * the message's values, or with an empty text if the message has none.
     */
    public OnlineRaceNotificationEvent() {
        super();
        setType(GameMessages.NotificationType.ONLINE_RACE_NOTIFICATION);
        setMessage("L_NOTIFICATION_ONLINE_RACE");
    }

    @Override
    public void readFrom(GameMessages.ServerMessage message) {
        super.readFrom(message);

        // Without race data both fields keep their previous values, which are null on a new
        // instance.
        if (message.hasRaceData()) {
            notificationType = message.getRaceData().getType();
            username = message.getRaceData().getUsername();
        }
    }

    public GameMessages.RaceResult getNotificationType() {
        return notificationType;
    }

    @Override
    public String toString() {
        return "OnlineRaceNotificationEvent{" +
                "notificationType=" + notificationType +
                ", username='" + username + '\'' +
                "} " + super.toString();
    }

}
