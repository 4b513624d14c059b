package app.dashboard.widgets;

import app.ui.loot.Countdown;

/**
 * Adds nothing to Countdown. The duration is passed through unchanged.
 */
public class GaugeBar extends Countdown {
    public GaugeBar(float duration) {
        super(duration);
    }
}
