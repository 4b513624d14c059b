/*
 * Race menu tile whose secondary actor is an energy cost widget for the garage mode. Its update
 * does nothing, so the tile's enabled state is never changed here.
 */
package app.race.tournament.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.ui.widgets2.SoundButton;
import ui.garage.menu.EnergyCostWidget;
import ui.garage.menu.GarageTile;

public class TournamentRaceRow extends GarageTile {
	private final EnergyCostWidget energyCost;

	public TournamentRaceRow(SoundButton.SoundButtonStyle buttonStyle, GarageMode garageMode, TextureAtlas atlas) {
		super(buttonStyle, garageMode, atlas);
		energyCost = new EnergyCostWidget(garageMode);
		secondaryActor = energyCost;
	}

	@Override
	protected void update() {

	}
}
