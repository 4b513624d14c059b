/*
 * Shadow and test races always refresh the stats, whatever the setting, before the race end
 * starts.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;

public class ShadowAction extends FlowAction {

    public ShadowAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        screen.updateStatsPanels();
        screen.startRaceEnd();
    }
}
