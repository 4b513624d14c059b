/*
 * Ends a tournament race by hiding the stats and versus panels and showing the grid panel, which
 * gets applyResult as its callback.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;
import app.race.result.RaceResultPanel;

public class TournamentAction extends FlowAction {

    public TournamentAction(RaceHud screen) {
        super(screen);
    }

    private void applyResult(RaceResultPanel panel) {
        // The panel receives the race data and the HUD's startRaceTimer as its callback; the
        // results view then opens with false.
        panel.showResult(screen.getRaceData(), screen::startRaceTimer);
        screen.showResults(false);
    }

    @Override
    public void perform() {
        // hide panels
        screen.getRaceStatsPanel().hide();
        screen.getVersusResultWidget().hide();

        RaceResultPanel panel = screen.getGridPanel();
        panel.show(() -> applyResult(panel));
    }

}
