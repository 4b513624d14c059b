package app.wallet;

import java.util.Map;

import app.util2.Logger;

/**
 * Receives the analytics events. This one writes them to the log; a platform's analytics service
 * extends it.
 */
public class MessageSink {
    private static final String TAG = "Analytics";

    public void onMessage(String name) {
        Logger.trace(TAG, name);
    }

    public void onData(String name, Map map) {
        Logger.trace(TAG, name + " " + map);
    }

    public void onRecord(String category, String action, int value, double budget, String operation, String testName) {
        Logger.trace(TAG, category + " " + action + " " + value + " " + budget + " " + operation + " " + testName);
    }

    public void onError(String message, String errorType, Throwable throwable) {
        Logger.error2(TAG, message + " " + errorType + " " + throwable);
    }
}
