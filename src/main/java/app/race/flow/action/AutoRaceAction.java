/*
 * Ends an auto race through the HUD, then lifts its retry button above its sibling actors.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;

public class AutoRaceAction extends FlowAction {

    public AutoRaceAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        screen.startRaceEnd();
        screen.getRetryButton().toFront();
    }
}
