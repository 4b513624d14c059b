/*
 * Countdown to the start of the user's earliest tournament session, shown as hours, minutes and
 * seconds. The session is cached and looked up again only when the countdown runs out.
 */
package app.race.tournament.info;

import app.GameApp;
import app.game.core.GameUtils;
import app.scheduler.TournamentSession;
import app.scheduler.TournamentStatus;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public class StartTimeLabel extends InfoLabel {
	private TournamentSession startRace;

	public StartTimeLabel() {
		format = new PatternFormatter("{0}");
		// Looks up the user at construction, so the user must already be loaded.
		loadNextRace();
	}

	private void loadNextRace() {
		startRace = GameApp.getInstance().getUser().findEarliest();
	}

	/**
	 * Returns zero unless a cached session exists and is still SCHEDULED, so a session that has
	 * started or ended also triggers a reload.
	 */
	private long getTimeUntilStart() {
		boolean prepared = startRace != null && startRace.getStatus() == TournamentStatus.SCHEDULED;
		return prepared ? TournamentSession.remainingMillisOf(startRace) : 0;
	}

	@Override
	protected AutoSizeLabel.AutoSizeLabelStyle createLabelStyle() {
		AutoSizeLabel.AutoSizeLabelStyle style = super.createLabelStyle();
		style.baseSize = 25f;
		return style;
	}

	@Override
	public boolean refresh(boolean isDisabled) {
		if (isDisabled) {
			setVisible(false);
			return true;
		}
		long toStartTime = getTimeUntilStart();
		// Reloads and retries once. If the earliest session is still not scheduled and ahead, the
		// label hides until a later refresh.
		if (toStartTime <= 0) {
			loadNextRace();
			toStartTime = getTimeUntilStart();
		}
		boolean visible = toStartTime > 0;
		if (visible) {
			label.setText(GameUtils.formatElapsedHms(toStartTime));
		}
		setVisible(visible);
		return visible;
	}
}
