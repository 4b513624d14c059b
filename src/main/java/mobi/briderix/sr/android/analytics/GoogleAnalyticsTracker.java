/*
 * Turns breadcrumb callbacks into Google Analytics hits sent through one injected Tracker: events
 * carry a category and action, errors become exception hits with the message as description, and
 * screens become screen-view hits.
 */
package mobi.briderix.sr.android.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.wallet.BreadcrumbSink;

public class GoogleAnalyticsTracker extends BreadcrumbSink {

    private final Tracker tracker;

    public GoogleAnalyticsTracker(Tracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onEvent(String category, String action) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .build());
    }

    @Override
    public void onError(String message) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(message)
                .build());
    }

    @Override
    public void onScreen(String name) {
        // The screen name is set before the screen view hit is sent.
        tracker.setScreenName(name);
        // The name stays set on the tracker, so later hits from this tracker also carry it.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
