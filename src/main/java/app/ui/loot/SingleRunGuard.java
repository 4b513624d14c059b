/*
 * Holds one callback between start and stop. start is ignored while active, and stop runs the
 * stored callback once, then clears it.
 */
package app.ui.loot;

import app.ui.widgets2.Callback;

public final class SingleRunGuard {
    private boolean active;
    private Callback timer = null;

    public void stop() {
        if (!active) return;
        active = false;

        if(timer != null) {
            timer.execute();
            timer = null;
        }
    }

    public void start(Callback callback, Object... args) {
        if (active) return;
        active = true;

        timer = callback;
    }
}
