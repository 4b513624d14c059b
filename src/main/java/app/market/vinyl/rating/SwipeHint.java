/*
 * Builds a packed hint with a swipe icon over a label, rotating the icon to match the direction.
 * Left and right hints also get a star beside the label. Align.top turns the icon 90 degrees,
 * Align.left 180, and any other value leaves it unrotated.
 */
package app.market.vinyl.rating;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class SwipeHint extends Table {

	private AutoSizeLabel label;
	private SafeImage icon;
	private SafeImage star;

	public SwipeHint(String textID, int direction) {

		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

		icon = new SafeImage(atlas.findRegion("icon_swipe"));
		icon.setOrigin(Align.center);

		switch(direction) {
			case Align.top:
				icon.setRotation(90);
				break;

			case Align.left:
				icon.setRotation(180);
				break;
			default:
		}

		label = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString(textID),
			GameAssets.getInstance().getUbuntuRegularFont(),
			ColorPalette.paletteColor057, 25
		);

		// Spanning two columns centers the icon above the label and the optional star.
		add(icon).size(75, 50).colspan(2).padBottom(30).row();
		add(label);

		if(direction == Align.left || direction == Align.right) {
			star = new SafeImage(atlas.findRegion("star_icon"));
			add(star).padLeft(8);
		}

		// pack sizes the hint to its content, and VinylRatingPanel.layout reads that size to place
		// it.
		this.pack();
	}
}
