/*
 * Receives Firebase Cloud Messaging pushes and shows them through a fresh GoogleNotifier, doing
 * nothing while no application instance exists. Messages with a data payload go to handlePush;
 * otherwise the notification body and title are localized as string keys by the game manager and
 * passed on with the empty data map.
 */
package mobi.briderix.sr.android.platform.v2;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import mobi.briderix.sr.android.AndroidApplication;
import mobi.briderix.sr.android.PushHandler;

public class AndroidMessagingService extends FirebaseMessagingService implements PushHandler {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AndroidApplication application = AndroidApplication.getInstance();
        NotificationBase notifier = new GoogleNotifier(this);
        if (application == null) return;
        Map<String, String> data;
        String body, title;
        try {
            data = remoteMessage.getData();
            if (data.size() > 0) {
                handlePush(notifier, data);
            } else {
                // Messages without a data payload use the notification fields.
                body = remoteMessage.getNotification().getBody();
                title = remoteMessage.getNotification().getTitle();
                notifier.trackEvent(application.getGameManager().localize(body), application.getGameManager().localize(title), data);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public String getPlatform() {
        return "google";
    }
}
