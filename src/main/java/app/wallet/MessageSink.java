package app.wallet;

import java.util.Map;

import app.util2.Logger2;

/**
 * Receives the analytics events. This one writes them to the log; a platform's analytics service
 * extends it.
 */
public class MessageSink {
    private static final String TAG = "Analytics";

    public void onMessage(String name) {
        Logger2.trace(TAG, name);
    }

    public void onData(String name, Map map) {
        Logger2.trace(TAG, name + " " + map);
    }

    public void onRecord(String category, String action, int value, double budget, String operation, String testName) {
        Logger2.trace(TAG, category + " " + action + " " + value + " " + budget + " " + operation + " " + testName);
    }

    public void onError(String message, String errorType, Throwable throwable) {
        Logger2.error2(TAG, message + " " + errorType + " " + throwable);
    }
}
