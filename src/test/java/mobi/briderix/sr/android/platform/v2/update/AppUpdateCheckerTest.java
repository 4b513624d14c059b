package mobi.briderix.sr.android.platform.v2.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The update check asks Play Core (its stand-in, with no Play Store behind it, reports no update) and
 * lets the caller go on; a return from the update flow resumes the caller too. The checker needs
 * nothing of the game's start, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateCheckerTest {

    @Test
    public void noUpdateLetsTheCallerGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppUpdateChecker checker = new AppUpdateChecker(activity);
        AtomicInteger resumed = new AtomicInteger();

        checker.handle(resumed::incrementAndGet);
        assertEquals(1, resumed.get());

        assertTrue(checker.onActivityResult(10003, Activity.RESULT_CANCELED, null));
        assertEquals(2, resumed.get());
        assertFalse(checker.onActivityResult(1, Activity.RESULT_OK, null));
        assertEquals(2, resumed.get());
    }
}
