/*
 * Builds a static two-row notice: a 308 by 92 icon with 60 px below it, over a label. The icon is
 * tinted with the same palette color as the label text, so both render in one color.
 */
package app.market.vinyl.rating;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class NoSuitableCarNotice extends Table {

	private SafeImage icon;
	private AutoSizeLabel label;

	public NoSuitableCarNotice() {

		TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

		icon = new SafeImage(atlas.findRegion("no_suitable_car"));
		Color textColor = ColorPalette.paletteColor057;
		icon.setColor(textColor);

		label = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_VINYL_FAST_RATING_LOAD_TEXT"),
			GameAssets.getInstance().getUbuntuMediumFont(), textColor, 31f
		);

		add(icon).size(308, 92).padBottom(60).row();
		add(label);
	}
}
