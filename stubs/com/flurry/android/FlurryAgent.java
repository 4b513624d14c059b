// Stand-in for the Flurry analytics SDK's FlurryAgent (not served as a jar): the builder and the static
// calls the code makes. With no analytics service here, each call is written to the device log once
// the agent is built with logging on.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;
    private static String apiKey;

    private FlurryAgent() {
    }

    private static void log(String message) {
        if (apiKey != null && logEnabled) {
            Log.i(TAG, message);
        }
    }

    /**
     * These return void, while the library's logEvent returns a FlurryEventRecordStatus.
     */
    public static void logEvent(String eventId) {
        log("logEvent " + eventId);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("logEvent " + eventId + " " + parameters);
    }

    public static void logPayment(String productName, String productId, int quantity, double price, String currency,
                                  String transactionId, HashMap<String, String> params) {
        log("logPayment " + productName + " " + productId + " " + quantity + " " + price + " " + currency + " " + transactionId + " " + params);
    }

    public static void onError(String errorId, String message, Throwable exception) {
        log("onError " + errorId + " " + message + " " + exception);
    }

    public static class Builder {
        private boolean logEnabled;
        private boolean captureUncaughtExceptions = true;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder withCaptureUncaughtExceptions(boolean captureExceptions) {
            this.captureUncaughtExceptions = captureExceptions;
            return this;
        }

        /**
         * The context is ignored and no session is started. The key only gates the device log, so
         * calls made before build are dropped.
         */
        public void build(Context context, String apiKey) {
            FlurryAgent.logEnabled = logEnabled;
            FlurryAgent.apiKey = apiKey;
            if (captureUncaughtExceptions) {
                final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                    onError("uncaught", String.valueOf(error.getMessage()), error);
                    if (previous != null) {
                        previous.uncaughtException(thread, error);
                    }
                });
            }
        }
    }
}
