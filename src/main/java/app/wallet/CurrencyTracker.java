package app.wallet;

import app.util2.Logger;

/**
 * Currency tracker sink. This one writes the movements to the log; a platform sets a subclass that
 * forwards them to its tracker.
 */
public class CurrencyTracker {
    private static final String TAG = "Analytics";

    public void onAction(CurrencyEvent event, int amount) {
        Logger.trace(TAG, event + " " + amount);
    }
}
