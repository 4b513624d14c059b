package app.wallet;

import app.util2.Logger;

/**
 * Receives the breadcrumbs: screens shown, events and errors. This one writes them to the log; a
 * platform's tracker extends it.
 */
public class BreadcrumbSink {
    private static final String TAG = "Breadcrumbs";

    public void onEvent(String category, String action) {
        Logger.trace(TAG, category + ": " + action);
    }

    public void onError(String message) {
        Logger.trace(TAG, message);
    }

    public void onScreen(String name) {
        Logger.trace(TAG, name);
    }
}
