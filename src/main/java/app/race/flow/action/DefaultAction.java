/*
 * Fallback for any race type without its own action: it only starts the race end.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;

public class DefaultAction extends FlowAction {

    public DefaultAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        screen.startRaceEnd();
    }
}
