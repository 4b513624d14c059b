/*
 * Ends a chat race: the stats panels are refreshed first only when the race-stat setting is on,
 * and the race end always follows.
 */
package app.race.flow.action;

import app.GameApp;
import app.dashboard.widgets.RaceHud;

public class ChatAction extends FlowAction {

    public ChatAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        if (GameApp.getInstance().getSettings().isRaceStat())
            screen.updateStatsPanels();

        screen.startRaceEnd();
    }

}
