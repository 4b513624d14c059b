/*
 * Fixed-height info strip that shows a formatted gear value between speed and acceleration
 * captions, with hint arrows at each end, over a half-transparent rounded background. The
 * constructor builds the row once and seeds the gear text with 0. After that, only setGearValue
 * changes what is shown.
 */
package app.dyno.transmission;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.PatternFormatter;

public class DynoInfoPanel extends Table {
	private PatternFormatter formatter = new PatternFormatter(GameAssets.getInstance().getString("L_DYNO_MAIN_GEAR"));
	private SafeImage leftArrow;
	private SafeImage rightArrow;
	private AutoSizeLabel speedLabel;
	private AutoSizeLabel accelerationLabel;
	private AutoSizeLabel gearLabel;

	public DynoInfoPanel() {
		TextureAtlas textureAtlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

		Color color = Color.valueOf("60636F");
		SafeImage img = new SafeImage(ShaderDrawable.createRoundedRect(color, 0, 15, 0, 0));
		img.setAlpha(0.5f);
		img.setFillParent(true);
		// The background fills the table and is added as a plain actor, so it sits behind the
		// cells instead of taking a cell.
		addActor(img);


		leftArrow = new SafeImage(textureAtlas.findRegion("dyno_transmission_hint_arrow_left"));
		rightArrow = new SafeImage(textureAtlas.findRegion("dyno_transmission_hint_arrow_right"));

		String text = GameAssets.getInstance().getString("L_DYNO_ADJUST_TIP_LABEL_SPEED");
		speedLabel = AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor101, 22);

		text = GameAssets.getInstance().getString("L_DYNO_ADJUST_TIP_LABEL_ACCELERATION");
		accelerationLabel = AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor101, 22);

		gearLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor007, 27);

		padLeft(25);
		padRight(25);

		add(leftArrow).expandY().center();
		// uniformX gives the speed and acceleration columns equal width, which keeps the gear
		// label between two balanced sides.
		add(speedLabel).expand().left().spaceLeft(20).uniformX();
		add(gearLabel);
		add(accelerationLabel).expand().right().spaceRight(20).uniformX();
		add(rightArrow).expandY().center();

		setGearValue(0f);
	}

	public void setGearValue(float value) {
		// The text comes from the pattern loaded from L_DYNO_MAIN_GEAR, with the value put in by
		// the formatter.
		gearLabel.setText(formatter.formatFloat(value));
	}

	// --- Overridden Methods

	@Override
	public float getPrefHeight() {
		// Returning getHeight pins the preferred height to the fixed 82, whatever the content asks
		// for.
		return getHeight();
	}

	@Override
	public float getHeight() {
		return 82;
	}
}
