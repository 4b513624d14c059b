/*
 * Tournament tile that shows either the live tournament's remaining time or the countdown to the
 * next start, in one content cell. The penalty label is refreshed first and its result decides
 * whether the whole tile is disabled. That same flag is passed to whichever label is active, so it
 * hides too. When a session is live, a banner above the tile is also shown.
 */
package app.race.tournament.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.race.tournament.info.InfoLabel;
import app.race.tournament.info.PenaltyLabel;
import app.race.tournament.info.StartTimeLabel;
import app.race.tournament.info.TournamentLabel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.SoundButton;
import ui.garage.menu.GarageTile;

public class TournamentInfoPanel extends GarageTile {
	private Table tournamentTable;
	/**
	 * Holds startTimeLabel or tournamentLabel, swapped by showInfo; starts with startTimeLabel.
	 */
	private Cell tournamentCell;
	private final InfoLabel penaltyLabel = new PenaltyLabel();
	private final InfoLabel startTimeLabel = new StartTimeLabel();
	private final TournamentLabel tournamentLabel = new TournamentLabel();

	public TournamentInfoPanel(SoundButton.SoundButtonStyle style, GarageMode mode, TextureAtlas iconAtlas) {
		super(style, mode, iconAtlas);
		tournamentLabel.setFontSize(31f);
		tournamentLabel.setFontColor(ColorPalette.paletteColor142);
	}

	/**
	 * Sets the requirement text, toggles the banner and swaps the cell's actor together, so the
	 * three always match one state.
	 */
	private void showInfo(InfoLabel label, String title, boolean isTournament) {
		setRequirementText(title);
		tournamentTable.setVisible(isTournament);
		tournamentCell.setActor(label);
	}

	@Override
	protected void buildLayout() {
		super.buildLayout();
		TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
		Label captionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_MENU_INFO_TOURNAMENT_TITLE"),
				GameAssets.getInstance().getRubikMediumFont(),
				ColorPalette.paletteColor056, 25f);
		captionLabel.setAlignment(Align.center);
		ScalingContainer scaledWidget = new ScaledWidget(captionLabel);
		scaledWidget.setAlign(Align.center);
		SafeImage bgImage = new SafeImage(commonAtlas.findRegion("bg_there_is_tournament"));
		tournamentTable = new Table();
		tournamentTable.addActor(bgImage);
		tournamentTable.add(scaledWidget).grow().padLeft(22f).padRight(55f);
		// Fixed bounds place the banner at the top of the tile, outside the cell layout.
		tournamentTable.setBounds(0, 636, 340, 78);
		tournamentTable.setVisible(false);
		addActor(tournamentTable);
		// Added as a free actor rather than a cell, so layout must position it by hand.
		addActor(penaltyLabel);
		tournamentCell = contentTable.add(startTimeLabel).right().padRight(priceRightPad).width(125f);
	}

	@Override
	public void layout() {
		super.layout();
		// Placed after super.layout so the padding and spacing values used here are the ones
		// layout just applied.
		penaltyLabel.setPosition(padLeft, spacing);
	}

	@Override
	protected void update() {
		boolean isDisabled = penaltyLabel.refresh(false);
		// findNearestTournament also caches the session that tournamentLabel.refresh reads next,
		// so it must run before that refresh.
		if (tournamentLabel.findNearestTournament() != null) {
			// Swaps only on a change, so repeated updates do not reset the text and actor every
			// time.
			if (tournamentCell.getActor() != tournamentLabel)
				showInfo(tournamentLabel, GameAssets.getInstance().getString("L_RACE_MENU_INFO_TOURNAMENT_CURRENT"), true);
			tournamentLabel.refresh(isDisabled);
		} else {
			if (tournamentCell.getActor() != startTimeLabel)
				showInfo(startTimeLabel, GameAssets.getInstance().getString("L_RACE_MENU_TOURNAMENT_TIME_TO_START"), false);
			startTimeLabel.refresh(isDisabled);
		}
		setDisabled(isDisabled);
	}
}
