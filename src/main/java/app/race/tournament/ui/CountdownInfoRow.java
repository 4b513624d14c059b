/*
 * Race menu tile whose secondary actor is a CountdownLabel. Each update refreshes the label and
 * passes its result to setDisabled.
 */
package app.race.tournament.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.race.tournament.countdown.CountdownLabel;
import app.ui.widgets2.SoundButton;
import ui.garage.menu.GarageTile;

public class CountdownInfoRow extends GarageTile {
	private CountdownLabel countdown;

	public CountdownInfoRow(SoundButton.SoundButtonStyle style, GarageMode mode, TextureAtlas atlas) {
		super(style, mode, atlas);
		countdown = new CountdownLabel();
		secondaryActor = countdown;
	}

	@Override
	public void layout() {
		super.layout();
	}

	@Override
	protected void update() {
		// CountdownLabel.refresh always returns false, so this keeps the tile enabled.
		setDisabled(countdown.refresh(false));
	}

}
