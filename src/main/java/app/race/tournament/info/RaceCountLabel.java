/*
 * Shows the timed-race counter as "deficit/limit" and reports when the deficit has reached zero.
 */
package app.race.tournament.info;

import app.ColorPalette;
import app.GameApp;
import app.player.RaceTimers;
import app.util.PatternFormatter;

public class RaceCountLabel extends InfoLabel {

	public RaceCountLabel() {
		format = new PatternFormatter("{0}/{1}");
	}

	@Override
	public boolean refresh(boolean isDisabled) {
		if (isDisabled) {
			setVisible(false);
			return true;
		}
		RaceTimers timers = GameApp.getInstance().getUser().getExchangeLimits();
		int countdownProgress = timers.getTimerDeficit(RaceTimers.TimerType.TIME_RACE);
		int maxProgress = timers.getTimerLimit(RaceTimers.TimerType.TIME_RACE);
		// Example: deficit 0 with limit 5 shows "0/5" in the first colour and returns true. A
		// deficit of 2 shows "2/5" in the second colour and returns false.
		label.setText(format.formatTwoInts(countdownProgress, maxProgress));
		setVisible(true);
		label.setColor(countdownProgress == 0 ? ColorPalette.paletteColor149 : ColorPalette.paletteColor009);
		// PenaltyInfoRow feeds this into setDisabled, so the tile disables exactly when the
		// deficit is zero.
		return countdownProgress == 0;
	}

}
