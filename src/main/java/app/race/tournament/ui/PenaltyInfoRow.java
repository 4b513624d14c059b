/*
 * Race menu tile showing the timed-race counter. Each update passes RaceCountLabel's result to
 * setDisabled, disabling the tile once the deficit reaches zero.
 */
package app.race.tournament.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.race.tournament.info.InfoLabel;
import app.race.tournament.info.RaceCountLabel;
import app.ui.widgets2.SoundButton;
import ui.garage.menu.GarageTile;

public class PenaltyInfoRow extends GarageTile {
	private final InfoLabel infoLabel = new RaceCountLabel();

	public PenaltyInfoRow(SoundButton.SoundButtonStyle style, GarageMode mode, TextureAtlas atlas) {
		super(style, mode, atlas);
		secondaryActor = infoLabel;
	}

	@Override
	protected void update() {
		setDisabled(infoLabel.refresh(false));
	}
}
