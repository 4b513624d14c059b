/*
 * Sends a championship registration race straight to the HUD results view, passing true.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;

public class ChampionshipRegisterAction extends FlowAction {

    public ChampionshipRegisterAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        screen.showResults(true);
    }
}
