package mobi.briderix.sr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.world.entity.EntityManager;

import mobi.briderix.sr.android.platform.v2.AndroidGamePlatform;
import mobi.briderix.sr.android.platform.v2.bank.BillingManager;
import mobi.briderix.sr.android.platform.v2.device.DeviceBridge;
import mobi.briderix.sr.android.platform.v2.update.AppUpdateChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher activity attaches the platform to itself, creates GameApp on it with the push overlay,
 * takes the push that launched it and hands the game to libGDX. libGDX's GL start
 * (AndroidApplication.initialize, whose AndroidGraphics asks the device's native EGL) cannot run on
 * Robolectric's host, which has no EGL: onCreate ends there, and the test checks everything before it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    @Test
    public void createsGameAppAndAttachesThePlatform() {
        AndroidApplication application = AndroidApplication.getInstance();
        EntityManager before = EntityManager.getInstance();

        Intent intent = new Intent(application, AndroidLauncher.class);
        intent.putExtra("pushId", "42");
        intent.putExtra("pushType", "SIMPLE");
        try {
            Robolectric.buildActivity(AndroidLauncher.class, intent).create();
        } catch (Throwable t) {
            expectNoEgl(t);
        }

        assertTrue(application.isForeground());

        AndroidGamePlatform platform = application.getGameManager();
        assertTrue(platform.getStoreLoader() instanceof BillingManager);
        assertTrue(platform.getProfile() instanceof DeviceBridge);
        assertTrue(platform.getSettings() instanceof AppUpdateChecker);

        // GameApp's constructor installs the entity manager on its event bus.
        assertNotNull(EntityManager.getInstance());
        assertNotSame(before, EntityManager.getInstance());
        // Its overlay, the push notifier, made the notification channel.
        NotificationManager notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(notifications.getNotificationChannel("common"));
        // The push that launched the activity is counted once.
        assertEquals("42", application.getPreferences().getString("pushId", ""));
    }

    private static void expectNoEgl(Throwable thrown) {
        for (Throwable t = thrown; t != null; t = t.getCause()) {
            if (t instanceof UnsatisfiedLinkError && String.valueOf(t.getMessage()).contains("EGL")) {
                return;
            }
        }
        throw new AssertionError("the launcher failed before libGDX's GL start", thrown);
    }
}
