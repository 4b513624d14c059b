package ui.notification.model;

import game.race2.RaceResult;
import app.player.UserInfo;

/**
 * The {@code NotificationData} class holds a participant's profile together with a race result.
 */
public class NotificationData {
    /**
     * Represents the profile of the participant (user) associated with the notification.
     */
    private UserInfo user;
    /**
     * Represents the result of the race for the participant.
     */
    private RaceResult kind;

    /**
     * Constructs a new {@code NotificationData} instance with the specified profile and race result type.
     *
     * @param user The {@code UserInfo} object representing the participant's profile associated with the event.
     * @param kind The {@code RaceResult} enumeration value indicating the type of race result.
     */
    public NotificationData(UserInfo user, RaceResult kind) {
        // Neither argument is checked. NotificationWidget.createRaceResult rejects a null user but
        // sends a null result down its non-LOST branch.
        this.user = user;
        this.kind = kind;
    }

    /**
     * Returns the profile of the participant associated with this notification.
     *
     * @return The {@code UserInfo} object representing the participant's profile.
     */
    public UserInfo getUser() {
        return user;
    }

    /**
     * Returns the type of race result associated with this notification.
     *
     * @return The {@code RaceResult} value indicating the result type.
     */
    public RaceResult getKind() {
        return kind;
    }
}
