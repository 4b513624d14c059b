package mobi.briderix.sr.android.analytics;

import android.content.Context;

import app.wallet.MessageSink;

import java.util.HashMap;
import java.util.Map;

/**
 * Forwards each sink callback unchanged to static calls on c.b.a.b_2.
 */
public class AnalyticsLogger extends MessageSink {

    public AnalyticsLogger(Context hostContext) {
        // The builder chain runs once here, before any of the forwarding methods below can be
        // called.
        new c.b.a.b_2.a().c(true).b(true).a(hostContext, "YOUR_API_KEY");
    }

    @Override
    public void onMessage(String name) {
        c.b.a.b_2.d(name);
    }

    @Override
    public void onData(String name, Map map) {
        c.b.a.b_2.e(name, map);
    }

    @Override
    public void onRecord(String category, String action, int value, double budget, String operation, String testName) {
        // A new empty map is passed on every record, so no metadata carries over between calls.
        HashMap<String, Object> metadata = new HashMap<String, Object>();
        c.b.a.b_2.f(category, action, value, budget, operation, testName, metadata);
    }

    @Override
    public void onError(final String message, final String errorType, final Throwable throwable) {
        c.b.a.b_2.h(message, errorType, throwable);
    }
}
