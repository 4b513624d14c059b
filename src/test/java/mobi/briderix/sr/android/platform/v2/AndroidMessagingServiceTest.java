package mobi.briderix.sr.android.platform.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import app.BuildConfig;

import com.google.firebase.messaging.RemoteMessage;

import mobi.briderix.sr.android.AndroidApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push reaches the messaging service while the game is not in the foreground: one meant for another
 * platform is dropped, one for this build and platform is shown as a notification with its texts in the
 * user's language. A holiday gift push is shown too.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidMessagingServiceTest {

    @Test
    public void pushIsFilteredAndShownAsNotification() {
        AndroidApplication application = AndroidApplication.getInstance();
        application.getPreferences().edit().putString("lang", "en").commit();
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        AndroidMessagingService service = Robolectric.setupService(AndroidMessagingService.class);

        service.onMessageReceived(new RemoteMessage(push("ios")));
        assertEquals(0, shadowOf(notifications).size());

        service.onMessageReceived(new RemoteMessage(push("google")));
        assertEquals(1, shadowOf(notifications).size());
        // CUSTOM pushes share notification id 1.
        Notification shown = shadowOf(notifications).getNotification(1);
        assertNotNull(shown);
        assertEquals("New season", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("The season starts today", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        Bundle gift = push("google");
        gift.putString("type", "HOLIDAY_GIFT");
        gift.putString("holiday", "1");
        service.onMessageReceived(new RemoteMessage(gift));
        assertEquals(2, shadowOf(notifications).size());
        // holiday gifts take the shared notification id 2
        assertNotNull(shadowOf(notifications).getNotification(2));
    }

    private static Bundle push(String platform) {
        Bundle bundle = new Bundle();
        bundle.putString("type", "CUSTOM");
        bundle.putString("platform", platform);
        bundle.putString("version", Integer.toString(BuildConfig.defaultSkin.getValue()));
        bundle.putString("groupCount", "1");
        bundle.putString("groupIndex", "0");
        bundle.putString("title", "title");
        bundle.putString("message", "message");
        bundle.putString("title_en", "New season");
        bundle.putString("message_en", "The season starts today");
        return bundle;
    }
}
