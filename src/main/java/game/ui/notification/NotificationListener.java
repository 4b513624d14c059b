package game.ui.notification;

/**
 * Callback for {@link NotificationWidget#setCallback(NotificationListener)}
 *
 */
public interface NotificationListener {
    /**
     * Called when the notification is swiped away or when {@link NotificationWidget#show()} has finished.
     */
    void onNotificationClicked(NotificationWidget notificationWidget);
}
