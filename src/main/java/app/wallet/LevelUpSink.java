package app.wallet;

import app.util2.Logger2;

/**
 * Level-up sink of Analytics. This one writes the level to the log.
 */
public class LevelUpSink {
    private static final String TAG = "Analytics";

    public void onEvent(int level) {
        Logger2.trace(TAG, "level " + level);
    }
}
