package mobi.briderix.sr.android.analytics;

import com.google.android.gms.analytics.e_2;
import com.google.android.gms.analytics.f_2;
import com.google.android.gms.analytics.h_2;
import com.google.android.gms.analytics.k;

import app.wallet.ResultSink;

/**
 * Turns each sink callback into calls on the wrapped tracker.
 */
public class GoogleAnalyticsTracker extends ResultSink {

    private final k tracker;

    /**
     * The tracker is set once here and never replaced.
     */
    public GoogleAnalyticsTracker(k tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onPair(String category, String action) {
        tracker.d(new e_2()
                .d(category)
                .c(action)
                .a());
    }

    @Override
    public void onTag(String tag) {
        tracker.d(new f_2()
                .c(tag)
                .a());
    }

    @Override
    public void onNotice(String name) {
        // g is called with the name before the h_2 hit is passed to d.
        tracker.g(name);
        tracker.d(new h_2().a());
    }
}
