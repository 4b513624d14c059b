package app.wallet;

import app.util2.Logger;

/**
 * Level-up sink of Analytics. This one writes the level to the log.
 */
public class LevelUpSink {
    private static final String TAG = "Analytics";

    public void onEvent(int level) {
        Logger.trace(TAG, "level " + level);
    }
}
