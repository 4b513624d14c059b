/*
 * Shows the championship leaderboard for either the current or the previous season, chosen with
 * two tabs in a header bar. The constructor builds the tab bar first and only then binds click
 * listeners, because the tab fields are assigned inside buildTabBar. Clicking a tab, or calling
 * showCurrentSeason or showPreviousSeason directly, checks that tab and builds a TopRequest. It
 * then calls requestChampionships, which shows a stage overlay while the user session fetches the
 * list. On success the overlay is hidden and the decoded Leaderboard is handed to the shared
 * TopList.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GuardedTask;
import app.stage.BaseStage;
import app.tournament.data.Leaderboard;
import app.tournament.data.TopRequest;
import app.ui.button.BaseButton;
import app.ui.menu.BackgroundFrame;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import net.ixvevel.Packet;

/**
 * The ButtonGroup holding both tabs lets only one be checked at a time, so setChecked on one tab
 * unchecks the other.
 */
public class ChampionshipProfileView extends Table {
	private final TopList championshipPanel;
	private final GameAssets services = GameAssets.getInstance();
	/**
	 * Base spacing unit; the header's second row is padding * 3 = 60 units tall.
	 */
	private final float padding = 20;
	private BaseButton currentTab;
	private BaseButton previousTab;

	public ChampionshipProfileView() {
		addActor(BackgroundFrame.createNoMessageFrame());
		Table headerTable = buildTabBar();
		add(headerTable).height(140).growX().row();

		championshipPanel = new TopList(TopList.ListMode.CHAMPIONSHIP);
		add(championshipPanel).grow();

		bindTabs();
	}

	/**
	 * Must run after buildTabBar, since currentTab and previousTab are null until then.
	 */
	private void bindTabs() {
		currentTab.register((ClickEventListener) data -> onCurrentSeasonSelected(data));

		previousTab.register((ClickEventListener) data -> onPreviousSeasonSelected(data));
	}

	/**
	 * Row one holds the two 420-wide tabs plus an expanding empty cell that pushes them to the
	 * left. Row two is a PaddedCell spanning all three columns.
	 */
	private Table buildTabBar() {
		Table headerTable = new Table();
		currentTab = createTab(services.getString("CHAMPIONSHIP_PROFILE_TAB_CURRENT_SEASON"));
		previousTab = createTab(services.getString("CHAMPIONSHIP_PROFILE_TAB_PREV_SEASON"));
		ButtonGroup<BaseButton> buttonGroup = new ButtonGroup<>();
		buttonGroup.add(currentTab);
		buttonGroup.add(previousTab);
		PaddedCell cellPadding = new PaddedCell(TopList.ListMode.CHAMPIONSHIP);
		// Added as a free actor with fillParent rather than as a cell, so it spans the whole
		// header behind both rows.
		Image bgImage = new Image(ShaderDrawable.createRoundedRect(Color.valueOf("3E4557"), 0, 20, 0, 20));
		bgImage.setFillParent(true);
		headerTable.addActor(bgImage);
		headerTable.align(Align.left);
		headerTable.add(currentTab).width(420).uniform().growY();
		headerTable.add(previousTab).width(420).uniform().growY();
		headerTable.add().expand().row();
		headerTable.add(cellPadding).colspan(3).height(padding * 3).growX();
		return headerTable;
	}

	/**
	 * The up and disabled states draw a fully transparent fill, so only a pressed or checked tab
	 * shows the rounded light background. ColorStateStyle swaps the label colour to match, giving
	 * light text on the dark header and dark text on the light tab.
	 */
	private BaseButton createTab(String title) {
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new ShaderDrawable(Color.valueOf("00000000"));
		style.disabled = new ShaderDrawable(Color.valueOf("00000000"));
		style.down = ShaderDrawable.createRoundedRect(Color.valueOf("E2E2DC"), 0, 20, 0, 20);
		style.checked = ShaderDrawable.createRoundedRect(Color.valueOf("E2E2DC"), 0, 20, 0, 20);
		BaseButton button = BaseButton.create(style);

		AutoSizeLabel label = AutoSizeLabel.createWithColor(
			title,
			services.getRubikSemiboldItalicFont(),
			Color.WHITE,
			25f
		);

		button.setContent(label).expand().center();
		button.applyFeature(new ColorStateStyle()
			.setDefaultColor(Color.valueOf("E2E2DC"))
			.setDownColor(Color.valueOf("556C85"))
			.setDisabledColor(Color.valueOf("E2E2DC"))
			.setCheckedColor(Color.valueOf("556C85")));
		return button;
	}

	private void onCurrentSeasonSelected(Object data) {
		showCurrentSeason();
	}

	private void onPreviousSeasonSelected(Object data) {
		showPreviousSeason();
	}

	/**
	 * The view must already be on a BaseStage: getStage() is cast and used at once, so a detached
	 * view fails here. The overlay stays up until onSuccess hides it.
	 */
	private void requestChampionships(TopRequest request) {
		((BaseStage) getStage()).showOverlay(null);
		GameApp.getInstance().getUserSession().requestTop(request, new GuardedTask((BaseStage) getStage()) {
			@Override
			public void onSuccess(Packet packet) {
				owner.hideOverlay();
				championshipPanel.showEntries(Leaderboard.fromBytes(packet.readBytes()), TopList.ListMode.CHAMPIONSHIP);
			}
		});
	}

	/**
	 * ChampionshipTopScreen calls this right after putting the view into its content cell, so a
	 * stage is present by then.
	 */
	public void showCurrentSeason() {
		currentTab.setChecked(true);

		TopRequest request = new TopRequest();
		request.setChampionshipTop(true);
		request.setCurrentSeason(true);
		requestChampionships(request);
	}

	public void showPreviousSeason() {
		previousTab.setChecked(true);

		TopRequest request = new TopRequest();
		request.setChampionshipTop(true);
		request.setCurrentSeason(false);
		requestChampionships(request);
	}


}
