/*
 * Placeholder shown in place of an empty championship list: a localized message, optionally with
 * an icon above it. It starts hidden and fills its parent, so the owner must call setVisible(true)
 * to show it over the list area.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class EmptyChampionshipView extends Table {

	public EmptyChampionshipView(boolean showIcon) {
		AutoSizeLabel noDataLabel = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString("CHAMPIONSHIP_TOP_EMPTY"),
				GameAssets.getInstance().getRubikSemiboldItalicFont(),
				ColorPalette.paletteColor041,
				36f);
		// The icon row is added before the label, so it sits above the text with 40 units of gap.
		if (showIcon) {
			TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
			Image icon = new Image(garageAtlas.findRegion("championship_empty_top_icon"));
			add(icon).padBottom(40).row();
		}
		add(noDataLabel).padBottom(80);
		setVisible(false);
		setFillParent(true);
	}
}
