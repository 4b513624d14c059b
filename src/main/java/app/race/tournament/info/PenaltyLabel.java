/*
 * Fixed penalty notice that is visible only while the user has an active car.
 */
package app.race.tournament.info;

import app.GameApp;
import app.GameAssets;

public class PenaltyLabel extends InfoLabel {
	public PenaltyLabel() {
		label.setText(GameAssets.getInstance().getString("L_RACE_MENU_INFO_PENALTY"));
	}

	/**
	 * Returns its visibility, so TournamentInfoPanel disables its tile whenever this notice shows.
	 */
	@Override
	public boolean refresh(boolean isDisabled) {
		if (isDisabled) {
			setVisible(false);
			return true;
		}
		boolean visible = GameApp.getInstance().getUser().hasActiveCar();
		setVisible(visible);
		return visible;
	}
}
