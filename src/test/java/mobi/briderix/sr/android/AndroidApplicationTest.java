package mobi.briderix.sr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The application class the manifest names starts: it publishes itself, builds the game platform and
 * keeps the launcher and push state in its "SRGame" preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidApplicationTest {

    @Test
    public void startsAndPublishesItsPlatform() {
        AndroidApplication application = AndroidApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), application);

        assertNotNull(application.getGameManager());
        assertEquals("google", application.getGameManager().getName());
        assertFalse(application.isForeground());

        application.getPreferences().edit().putString("lang", "en").commit();
        assertEquals("en", application.getSharedPreferences("SRGame", Context.MODE_PRIVATE).getString("lang", null));
    }
}
