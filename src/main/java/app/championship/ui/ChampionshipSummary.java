/*
 * Footer beside a championship list that picks one of three CountdownFooter modes from a
 * TopRequest's flags. For the current championship season it asks the user session,
 * asynchronously, how long the season has left and starts the countdown when the value arrives.
 * For the previous season it shows a static footer. For the ordinary top it starts the countdown
 * at once from the session's cached time.
 */
package app.championship.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.champ.ChampSeason;
import app.stage.BaseStage;
import app.tournament.data.TopRequest;
import app.util.Callbacks;

class ChampionshipSummary extends Table implements Disposable {
	private CountdownFooter contents;

	public ChampionshipSummary() {
		contents = new CountdownFooter();
		add(contents).expandX().right();
	}

	/**
	 * Reached only through the season-time callback in refresh.
	 */
	private void setTime(Long time) {
		contents.startCountdown(time);
	}

	@Override
	public void dispose() {
		contents.dispose();
	}

	/**
	 * Case table: championship with current season gives the championship footer and a server
	 * countdown. Championship with previous season gives the previous-season footer and no
	 * countdown. Any non-championship request gives the time footer with a local countdown.
	 */
	public void refresh(TopRequest request) {
		boolean championshipTop = request.isChampionshipTop();
		boolean currentR = request.isCurrentSeason();
		if (championshipTop) {
			if (currentR) {
				contents.showChampionshipFooter();
				// The view must be attached, because the stage is passed to the session request.
				BaseStage stage = (BaseStage) getStage();
				// Uses the position of the user's first unfinished championship entry to identify
				// the season whose remaining time is requested.
				ChampSeason seasonInfo = GameApp.getInstance().getUser().getEngine().firstUnfinished().getPosition();
				Callbacks.ValueCallback<Long> callback = (Callbacks.ValueCallback<Long>) data -> setTime(data);
				GameApp.getInstance().getUserSession().requestSeasonTimeLeft(seasonInfo, callback, stage);
			} else {
				contents.showPreviousChampionshipFooter();
			}
		} else {
			contents.showTimeFooter();
			contents.startCountdown(GameApp.getInstance().getUserSession().getTopTimeLeft());
		}
	}
}
