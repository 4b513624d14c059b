/*
 * Shows an energy icon beside a number giving the energy cost of a race mode. The cost is the
 * rating cached for the race type in NORMAL mode and zero for every other mode. The label switches
 * to a warning palette color when the user's meter cannot cover the current cost.
 */
package ui.garage.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.registry.SortedCache;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import game.race2.RaceType;

public class EnergyCostWidget extends Table {
	private final SafeImage icon;
	private final AutoSizeLabel amountLabel;
	private final float fillRatio = 0.5f;
	private int energy;

	public EnergyCostWidget(GarageTile.GarageMode mode) {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
		icon = new SafeImage(atlas.findRegion("energy_icon"));

		// only the normal race costs energy
		switch(mode) {
			case NORMAL: {
				energy = SortedCache.get(RaceType.RACE).getRating();
				break;
			}
			case TIME:
				energy = 0;
				break;
			case TOURNAMENT:
				energy = 0;
				break;
			case CHAMPIONSHIP:
				energy = 0;
				break;
		}

		amountLabel = AutoSizeLabel.createWithColor(String.valueOf(energy), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor131,34f);

		add(icon).padRight(18);
		add(amountLabel);
	}

	/**
	 * Stores the new cost and redraws the label through refresh(false), so the returned flag is
	 * true when the user lacks that much energy.
	 */
	public boolean setEnergy(int energy) {
		this.energy = energy;
		return refresh(false);
	}

	public boolean refresh(boolean force)
	{
		if(force)
			return true;

		// The meter is asked about the stored cost. With a cost of zero, the result rests on what
		// hasEnergy(0) returns.
		final boolean lackEnergy = !GameApp.getInstance().getUser().getMeter().hasEnergy(energy);
		amountLabel.getStyle().fontColor = lackEnergy ? ColorPalette.paletteColor150 : ColorPalette.paletteColor131;
		amountLabel.setText(energy);
		return lackEnergy;
	}
}
