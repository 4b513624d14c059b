/*
 * Each constant fixes the four settings a notification banner is built from: an icon asset path, a
 * string key for the message, a background style and a duration. NotificationWidget.createFromType
 * reads all four when it builds a banner and fixes its height at 143.
 */
package game.ui.notification;

/**
 * This enum contains general styles for game screen notification widgets.
 *
 */
public enum NotificationType {
    CHAT_MESSAGE("notifications/info_notification#notifications/notifications", "NOTIFICATION_WIDGET_CHAT_MESSAGE", NotificationBackground.NEUTRAL, 1.0f),
    NEW_MAIL("notifications/mail_notification#notifications/notifications", "NOTIFICATION_WIDGET_NEW_MAIL", NotificationBackground.NEUTRAL, 1.0f),
    CAR_KEY_OPEN("notifications/info_notification#notifications/notifications", "NOTIFICATION_WIDGET_CAR_KEY_OPEN", NotificationBackground.NEUTRAL, 1.0f),
    COUPON_EXCHANGE("notifications/info_notification#notifications/notifications", "NOTIFICATION_WIDGET_COUPON_EXCHANGE", NotificationBackground.NEUTRAL, 1.0f),
    TASK_COMPLETED("notifications/task_done_notification#notifications/notifications", "NOTIFICATION_WIDGET_TASK_COMPLETED", NotificationBackground.POSITIVE, 1.0f),
    ONLINE_RACE_REQUEST("notifications/info_notification#notifications/notifications", "NOTIFICATION_WIDGET_ONLINE_RACE_REQUEST", NotificationBackground.NEUTRAL, 1.0f);
        
    /**
     * The widget constructor passes this path to GameAssets.get as an AtlasSceneLoader key. It
     * skips the icon only for an empty string, and no constant here is empty.
     */
    private final String iconPath;
    /**
     * Resolved through GameAssets.getString when the banner is created, so the shown text is
     * whatever the assets hold for this key.
     */
    private final String messageKey;
    private final NotificationBackground style;
    /**
     * All six constants set 1.0f.
     */
    private final float duration;
    
    private NotificationType(final String iconPath, final String messageKey, final NotificationBackground style, final float duration) {
        this.iconPath = iconPath;
        this.messageKey = messageKey;
        this.style = style;
        this.duration = duration;
    }

    public NotificationBackground getStyle() {
        return style;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public float getDuration() {
        return duration;
    }
}
