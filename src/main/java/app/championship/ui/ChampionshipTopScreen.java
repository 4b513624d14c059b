/*
 * Screen that swaps one content cell between the race top panel and the championship profile view,
 * driven by bus messages marked with @Handler. The race top is shown first and reloads from the
 * user's leaderboard each time the screen animates in. A ChampionshipSelectedEvent puts the
 * profile view in the cell, loads the current season and hides the help header. A TopSelectedEvent
 * restores the race top and shows the header again. The help header opens a window listing
 * qualification tops for the user's qualification level, read once when the screen is built.
 */
package app.championship.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.core.game.screen.menu.BaseScreen;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.ui.window.ProfileWindow;
import lobby.net.messages.ChampionshipSelectedEvent;
import lobby.net.messages.TopSelectedEvent;
import net.engio.mbassy.listener.Handler;

public class ChampionshipTopScreen extends BaseScreen implements Disposable {
	private final ChampionshipProfileView profileView;
	private final TopRacePanel topView;
	private final ProfileWindow helpButton;
	private final TopHelpHeader helpHeader;
	/**
	 * The single cell whose actor is swapped; kept so the handlers can call setActor without
	 * rebuilding the table.
	 */
	private final Cell<Table> content;

	public ChampionshipTopScreen(HubScreen screen) {
		super(screen, false);

		profileView = new ChampionshipProfileView();
		topView = new TopRacePanel();
		helpButton = new ProfileWindow("CHAMPIONSHIP_TOP_HELP_BUTTON");

		// Built once, so a later change to the user's qualification level is not reflected in the
		// help window.
		QualificationTopList qualificationList = new QualificationTopList(GameApp.getInstance().getUser().getQualificationLevel());
		helpButton.setContent(qualificationList);
		helpHeader = TopHelpHeader.create();

		helpHeader.register((ClickEventListener) data -> updateHelpStage(screen, data));

		contentTable.pad(0);

		contentTable.add(helpHeader).right().pad(10, 20, 30, 20).row();

		// The cast fixes the cell's type as Cell<Table>, so either panel can be placed into it
		// later.
		content = contentTable.add((Table) topView).pad(0, 20, 20, 20).grow();

	}

	private void updateHelpStage(HubScreen screen, Object data) {
		helpButton.showOnStage(screen);
	}

	private void refreshTopView() {
		topView.updateResult(GameApp.getInstance().getUser().getLeaderboard());
	}

	@Override
	public void hideAnimated(Callback callback) {
		super.hideAnimated(callback);
	}

	@Override
	public void setScreenCallbacks(ScreenCallbacks callback) {
		super.setScreenCallbacks(callback);
	}

	@Override
	public void attachToStage() {
		super.attachToStage();
		// Cleared first so buttons from the previous screen do not linger; only back and the top
		// switch remain.
		getStage().getButtonBar().clearAll();
		getStage().getButtonBar().showScreenButton(ButtonId.BACK);
		// the switch between the race top and the championship profile (RaceChampionshipPanel)
		getStage().getButtonBar().showScreenButton(ButtonId.TOP_SWITCH);
	}

	@Override
	public void showAnimated(Callback callback) {
		// The race top is refreshed on every show, even while the profile view occupies the cell.
		super.showAnimated(callback);
		refreshTopView();
	}

	public void refreshView() {
		refreshTopView();
	}

	@Override
	public void dispose() {
		// Only the race top panel is disposed here, after the base screen.
		super.dispose();
		topView.dispose();
	}

	@Handler
	@SuppressWarnings("unused")
	public void onChampionshipSelected(ChampionshipSelectedEvent message) {
		content.setActor(profileView);
		profileView.showCurrentSeason();
		helpHeader.setVisible(false);
	}

	@Handler
	@SuppressWarnings("unused")
	public void onTopSelected(TopSelectedEvent message) {
		content.setActor(topView);
		helpHeader.setVisible(true);
	}

}
