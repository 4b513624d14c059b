package app.wallet;

import app.util2.Logger;

/**
 * Session tracker that Analytics stops and starts by player level. This one writes the changes
 * to the log.
 */
public class Lifecycle {
    private static final String TAG = "Analytics";

    public void start() {
        Logger.trace(TAG, "session start");
    }

    public void stop() {
        Logger.trace(TAG, "session stop");
    }
}
