/*
 * Routes the game's MessageSink callbacks into Flurry: the constructor builds the Flurry agent
 * with logging and uncaught-exception capture turned on, and the overrides map events, events with
 * parameters, payment records and errors to the matching FlurryAgent methods.
 */
package mobi.briderix.sr.android.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import app.wallet.MessageSink;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards each sink callback unchanged to static calls on FlurryAgent.
 */
public class AnalyticsLogger extends MessageSink {

    public AnalyticsLogger(Context hostContext) {
        new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).build(hostContext, "YOUR_API_KEY");
    }

    @Override
    public void onMessage(String name) {
        FlurryAgent.logEvent(name);
    }

    @Override
    public void onData(String name, Map map) {
        FlurryAgent.logEvent(name, map);
    }

    @Override
    public void onRecord(String category, String action, int value, double budget, String operation, String testName) {
        // Left empty, so each payment is logged with no extra parameters.
        HashMap<String, String> metadata = new HashMap<String, String>();
        FlurryAgent.logPayment(category, action, value, budget, operation, testName, metadata);
    }

    @Override
    public void onError(final String message, final String errorType, final Throwable throwable) {
        FlurryAgent.onError(message, errorType, throwable);
    }
}
