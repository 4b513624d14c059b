package mobi.briderix.sr.android;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The dead-end activity, where the launcher sends the user when the application never
 * started, logs the anti-cheat screen event to analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class DeadEndActivityTest {

    @Test
    public void logsTheAntiCheatEvent() {
        Robolectric.buildActivity(DeadEndActivity.class).setup();

        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            events.add(item.msg);
        }
        assertEquals(List.of("logEvent Экран античит {Application=AndroidApplication}"), events);
    }
}
