/*
 * Builds a fixed-size badge from a stretched background, a left-aligned label in a ScaledWidget
 * filling the single cell, and an icon placed by hand so it overhangs the edge.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;

public class EditorsChoiceBadge extends Table {

	public EditorsChoiceBadge() {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
		SafeImage choiceIcon = new SafeImage(atlas.findRegion("icon_editors_choice"));
		choiceIcon.pack();

		Table background = new Table();
		Widget backgroundImage = new SafeImage(atlas.findRegion("editors_choice_bg"));
		backgroundImage.setFillParent(true);

		AutoSizeLabel label = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_VINYL_MARKET_FILTER_EDITORS_CHOICE"),
			GameAssets.getInstance().getUbuntuCondensedFont(),
			ColorPalette.paletteColor063, 25f
		);
		label.setAlignment(Align.left);

		ScaledWidget wrap = new ScaledWidget(label);

		// Added as a free actor with fillParent, so it is sized to the badge and takes no table
		// cell.
		this.addActor(backgroundImage);
		this.add(wrap).grow().padLeft(32).padRight(4);

		// the icon sticks out over the left edge of the badge
		this.addActor(choiceIcon);
		// Example: a 60 px wide icon lands at x = -30, y = -28, relative to the badge's lower-left
		// corner.
		choiceIcon.setPosition(-choiceIcon.getWidth() * 0.5f, -28f);
	}

	/**
	 * These getters ignore whatever size a parent sets, so both preferred sizes always read 294 by
	 * 48.
	 */
	@Override public float getPrefHeight() { return this.getHeight(); }
	@Override public float getPrefWidth() { return this.getWidth(); }

	@Override public float getHeight() { return 48f; }
	@Override public float getWidth() { return 294f; }
}
