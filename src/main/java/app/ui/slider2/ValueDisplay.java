/*
 * Panel that shows a title label and a formatted number side by side on a background, turning the
 * pair a quarter turn when vertical. Without a value style it falls back to a default font and
 * color at height 30, with no spacing and the orientation passed in.
 */
package app.ui.slider2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.slider.style.SliderOrientation;
import app.ui.slider.style.SliderValueStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class ValueDisplay extends ClearableWidgetGroup {
	
	private float spacing = 0f;
	private SliderValueStyle config;
	private SafeImage background;
	private SliderOrientation orientation;
	private AutoSizeLabel primaryLabel, shadowLabel;
	private Table labelTable;
	
	public ValueDisplay(SliderValueStyle config, SliderOrientation orientation) {
		this.config = config;
		
		background = new SafeImage(config != null ? config.background : null);
		background.setFillParent(true);
		addActor(background);
		
		if (config != null) {
			SliderOrientation o = config.orientation;
			// A NONE style orientation defers to the slider's orientation.
			this.orientation = o != SliderOrientation.NONE ? o : orientation; 
			primaryLabel = AutoSizeLabel.createEmptyWithColor(config.font, config.color, config.height);
			shadowLabel = AutoSizeLabel.createEmptyWithColor(config.font, config.color, config.height);
			
			spacing = config.padding;
		} else {
			DistanceFieldFont font = GameAssets.getInstance().getUbuntuRegularFont();
			Color c = ColorPalette.suspensionTransform;
			
			primaryLabel = AutoSizeLabel.createEmptyWithColor(font, c, 30f);
			shadowLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), c, 30f);
			
			this.orientation = orientation;
		}
		
		labelTable = new Table();
		labelTable.setTransform(true);
		
		labelTable.add(primaryLabel).spaceRight(spacing);
		labelTable.add(shadowLabel).spaceLeft(spacing);
		
		addActor(labelTable);
	}
	
	private com.badlogic.gdx.utils.StringBuilder formatValue(float value, int numDecimals) {
		switch (numDecimals) {
		case 1: return GameUtils.formatOneDecimal(value);
		case 2: return GameUtils.formatTwoDecimal(value);
		case 3: return GameUtils.formatThreeDecimal(value);
		// Precision outside 1..3 is shown as a whole number, matching the slider's rounding.
		default: return GameUtils.formatZeroDecimal(value);
		}
	}

	@Override
	public void layout() {
		super.layout();
		
		// With a NONE orientation the label table keeps its default placement.
		switch (orientation) {
		case HORIZONTAL:
			labelTable.setSize(getWidth(), getHeight());
			labelTable.setPosition((getWidth() - labelTable.getWidth()) * 0.5f, (getHeight() - labelTable.getHeight()) * 0.5f);
			labelTable.setOrigin(Align.center);
			labelTable.setRotation(0f);
			break;
		case VERTICAL:
			// Vertical swaps the table's width and height and rotates it about its centre; e.g. a
			// 40 by 200 display gets a 200 by 40 table at (-80, 80), which after the 90 degree
			// turn covers the 40 by 200 area.
			labelTable.setSize(getHeight(), getWidth());
			labelTable.setPosition((getWidth() - labelTable.getWidth()) * 0.5f, (getHeight() - labelTable.getHeight()) * 0.5f);
			labelTable.setOrigin(Align.center);
			labelTable.setRotation(90f);
			break;
		}
	}
	
	public float getBarLength() { return config.width; }
	
	public ValueDisplay setTitle(String text) {
		// The first label carries the title text and the second the number.
		primaryLabel.setText(text);
		return this;
	}
	
	public ValueDisplay setFormattedValue(float value, int numDecimals) {
		shadowLabel.setText(formatValue(value, numDecimals));
		return this;
	}
}
