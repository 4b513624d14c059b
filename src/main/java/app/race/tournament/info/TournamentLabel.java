/*
 * Shows the remaining time of the tournament session closest to its end, as minutes and seconds.
 * findNearestTournament selects and caches that session, and refresh displays it. The caller must
 * therefore run the search before each refresh, or the label keeps showing the previous choice or
 * stays hidden.
 */
package app.race.tournament.info;

import java.util.List;

import app.ColorPalette;
import app.GameApp;
import app.game.core.GameUtils;
import app.scheduler.TournamentSession;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class TournamentLabel extends InfoLabel {
	/**
	 * Null until findNearestTournament has found a session.
	 */
	private TournamentSession tournamentRace;

	public TournamentLabel() {
		format = new PatternFormatter("{0}");
	}

	@Override
	protected AutoSizeLabel.AutoSizeLabelStyle createLabelStyle() {
		AutoSizeLabel.AutoSizeLabelStyle style = super.createLabelStyle();
		style.baseSize = 22f;
		style.fontColor = ColorPalette.paletteColor131;
		return style;
	}

	@Override
	public boolean refresh(boolean isDisabled) {
		if (isDisabled) {
			setVisible(false);
			return true;
		}
		// Visible exactly when a session was found; with none it hides and returns false.
		boolean visible = tournamentRace != null;
		if (visible) {
			label.setText(GameUtils.formatMinSec(tournamentRace.getRemainingMillis()));
		}
		setVisible(visible);
		return visible;
	}

	// Picks the session with the least remaining time
	public TournamentSession findNearestTournament() {
		List<TournamentSession> tournamentRaceList =
				GameApp.getInstance().getUser().getEventRepository().getSessions();
		if (tournamentRaceList.size() == 0)
			tournamentRace = null;
		else if (tournamentRaceList.size() == 1) {
			tournamentRace = tournamentRaceList.get(0);
		} else {
			tournamentRace = tournamentRaceList.get(0);
			for (int index = 1; index < tournamentRaceList.size(); index++) {
				if (tournamentRace.getRemainingMillis() > tournamentRaceList.get(index).getRemainingMillis()) {
					tournamentRace = tournamentRaceList.get(index);
				}
			}
		}
		return tournamentRace;
	}

}
