/*
 * Fallback screen opened by AndroidLauncher when no AndroidApplication instance exists. It shows a
 * fixed layout, wires analytics the same way AndroidApplication.onCreate does, and reports the
 * simple class name of the running Application, or "null".
 */
package mobi.briderix.sr.android;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import app.wallet.Analytics;

import mobi.briderix.sr.android.analytics.AnalyticsLogger;
import mobi.briderix.sr.android.analytics.GoogleAnalyticsTracker;

import org.code_prime.dr3d.android.R;

public class DeadEndActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dead_end);

        // Wired here because in this case AndroidApplication.onCreate did not run, so nothing else
        // set up the sink or tracker.
        Analytics.setEventSink(new AnalyticsLogger(this));

        Tracker googleTracker = GoogleAnalytics.getInstance(this).newTracker(0);
        googleTracker.enableExceptionReporting(true);
        Analytics.setBreadcrumbs(new GoogleAnalyticsTracker(googleTracker));

        Analytics.setEnabled(true);
        Analytics.onAntiCheatShown(getApplication() == null ? "null" : getApplication().getClass().getSimpleName());
    }
}
