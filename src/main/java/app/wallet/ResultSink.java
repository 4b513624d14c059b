package app.wallet;

import app.util2.Logger2;

/**
 * Receives the breadcrumbs: screens shown, events and errors. This one writes them to the log; a
 * platform's tracker extends it.
 */
public class ResultSink {
    private static final String TAG = "Breadcrumbs";

    public void onPair(String category, String action) {
        Logger2.trace(TAG, category + ": " + action);
    }

    public void onTag(String tag) {
        Logger2.trace(TAG, tag);
    }

    public void onNotice(String name) {
        Logger2.trace(TAG, name);
    }
}
