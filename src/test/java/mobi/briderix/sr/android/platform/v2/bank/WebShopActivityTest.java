/*
 * Starts WebShopActivity under Robolectric with an intent, then checks its WebView and whether it
 * is finishing. One test passes a page in the "payment_link" extra and expects it loaded with
 * JavaScript on. The other passes no extra and expects the activity to close itself.
 */
package mobi.briderix.sr.android.platform.v2.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.code_prime.dr3d.android.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The web shop is started the way BillingManager.handleMessage starts it, with the page in the
 * "payment_link" extra: the page loads into the layout's WebView. The activity needs nothing of the
 * game's start, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebShopActivityTest {

    /**
     * Only the exact string is compared, so any URL-shaped value works here.
     */
    private static final String PAGE = "https://shop.example/pay?order=1";

    @Test
    public void loadsThePaymentPageIntoItsWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebShopActivity.class);
        intent.putExtra("payment_link", PAGE);
        ActivityController<WebShopActivity> controller = Robolectric.buildActivity(WebShopActivity.class, intent).setup();
        WebShopActivity activity = controller.get();

        WebView webView = activity.findViewById(R.id.webView);
        // Robolectric's WebView shadow records the last URL given to it, and no page is fetched.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        // With a page supplied, the activity stays open after setup.
        assertFalse(activity.isFinishing());

        // The lifecycle is run to the end so the activity is torn down before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void closesWithoutAPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebShopActivity.class);
        ActivityController<WebShopActivity> controller = Robolectric.buildActivity(WebShopActivity.class, intent).setup();

        // Without the extra, setup finishes the activity at once.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
