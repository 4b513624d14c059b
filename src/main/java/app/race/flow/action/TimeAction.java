/*
 * Ends a time race by hiding the stats and versus panels, filling the time result widget with the
 * active car's class name and swap stage, and showing it.
 */
package app.race.flow.action;

import app.GameApp;
import app.dashboard.widgets.RaceHud;
import app.race.result.TimeResultWidget;

public class TimeAction extends FlowAction {

    public TimeAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        // hide panels
        screen.getRaceStatsPanel().hide();
        screen.getVersusResultWidget().hide();

        TimeResultWidget panel = screen.getTimeResultWidget();
        panel.setClassName(GameApp.getInstance().getUser().getGarage().getActiveCar().getClassName());
        panel.setSubclass(GameApp.getInstance().getUser().getGarage().getActiveCar().getPaintBinding().computeSwapStage());

        panel.show();
        // If the race is over, the penalty layer comes next; otherwise the results view opens with
        // true.
        if (screen.isRaceOver())
            screen.showPenaltyLayer();
        else
            screen.showResults(true);
    }
}
