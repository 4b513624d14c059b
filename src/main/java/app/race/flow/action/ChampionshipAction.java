/*
 * Finishes a championship race by hiding the stats and versus panels, then fading in the
 * championship result, whose callback loads the race data into it and opens the HUD results view.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;
import app.championship.rank.ChampionshipResult;
import app.game.core.GameUtils;
import app.util.Callbacks;

public class ChampionshipAction extends FlowAction {

    public ChampionshipAction(RaceHud screen) {
        super(screen);
    }

    @Override
    public void perform() {
        // hide panels
        screen.getRaceStatsPanel().hide();
        screen.getVersusResultWidget().hide();

        ChampionshipResult champResult = screen.getChampionshipResult();
        // champResult is effectively final, so the anonymous callback can capture it; the fade
        // lasts 0.2 seconds.
        GameUtils.fadeIn(champResult, 0.2f, new Callbacks.Action2() {
            @Override
            public void run() {
                champResult.setRaceData(screen.getRaceData());
                champResult.showResult();
                screen.showResults(true);
            }
        });
    }
}
