/*
 * Five notification background kinds, each tied at construction to a fixed name string that
 * getIconName returns unchanged.
 */
package game.ui.notification;

public enum NotificationBackground {
    POSITIVE("notification_bg_positive"),
    NEUTRAL("notification_bg_neutral"),
    NEGATIVE("notification_bg_negative"),
    WARNING("notification_bg_warning"),
    CRAFT("notification_bg_craft");

    private final String iconName;

    NotificationBackground(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }
}
