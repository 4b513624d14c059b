/*
 * A Countdown built from the given duration, adding no behaviour.
 */
package app.dashboard.widgets;

import app.ui.loot.Countdown;

public class IndicatorTimer extends Countdown {
    public IndicatorTimer(float duration) {
        super(duration);
    }
}
