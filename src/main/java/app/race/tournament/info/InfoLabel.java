/*
 * Base for the small status labels on race menu tiles. The constructor builds one auto-sizing
 * label from createLabelStyle, which subclasses override to change size or colour. Each subclass
 * implements refresh, and the calling tiles pass its result to setDisabled.
 */
package app.race.tournament.info;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

public abstract class InfoLabel extends Table {
	protected final AutoSizeLabel label;
	protected PatternFormatter format;

	/**
	 * createLabelStyle is called from this constructor, so an override runs before the subclass's
	 * own fields are initialized and must not depend on them.
	 */
	protected InfoLabel() {
		label = AutoSizeLabel.createEmpty(createLabelStyle());
		add(label);
	}

	@SuppressWarnings("WeakerAccess")
	protected AutoSizeLabel.AutoSizeLabelStyle createLabelStyle() {
		AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
		style.baseSize = 34f;
		style.fontColor = ColorPalette.paletteColor007;
		style.font = GameAssets.getInstance().getRubikMediumFont();
		return style;
	}

	/**
	 * Changes the colour on the label's current style object rather than installing a new style.
	 */
	public void setFontColor(Color color) {
		label.getStyle().fontColor = color;
	}

	public void setFontSize(float size) {
		label.setBaseSize(size);
	}

	/**
	 * Hides the label and returns true when isDisabled is set. Otherwise it updates the text and
	 * visibility and returns the flag the caller uses to disable its tile.
	 */
	public abstract boolean refresh(boolean isDisabled);

}
