/*
 * With the race-stat setting on, a finished race shows updated stats and the penalty layer instead
 * of starting the race end directly.
 */
package app.race.flow.action;

import app.GameApp;
import app.dashboard.widgets.RaceHud;

public class RaceAction extends FlowAction {

    public RaceAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        if (GameApp.getInstance().getSettings().isRaceStat()) {
            screen.updateStatsPanels();
            screen.showPenaltyLayer();
        } else {
            screen.startRaceEnd();
        }
    }
}
