package mobi.briderix.sr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The dead-end activity, where the launcher sends the user when the application never started, shows
 * its layout.
 */
@RunWith(RobolectricTestRunner.class)
public class DeadEndActivityTest {

    @Test
    public void showsItsLayout() {
        DeadEndActivity activity = Robolectric.buildActivity(DeadEndActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof FrameLayout);
    }
}
