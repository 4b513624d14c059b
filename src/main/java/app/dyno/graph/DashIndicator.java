/*
 * Builds a horizontal marker: a tiled dash line that grows across the row's width, with a lamp
 * image at its right end. The constructor is private, so instances come only from the two
 * factories, which load the same atlas and differ only in the green or red region pair.
 */
package app.dyno.graph;

import app.GameAssets;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

public class DashIndicator extends Table {
	private DashIndicator(Drawable dash, Drawable lamp) {
		Image color = new Image(dash);
		Image indicator = new Image(lamp);

		// The dash is only 4 high, but expandY with center keeps it on the vertical middle of the
		// 38-pixel lamp, so a caller can place the row by its centre.
		add(color).growX().height(4f).expandY().center();
		add(indicator).size(38f);
	}

	public static DashIndicator greenIndicator() {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
		TiledDrawable dash = new TiledDrawable(atlas.findRegion("dash_green"));
		TextureRegionDrawable lamp = new TextureRegionDrawable(atlas.findRegion("dyno_lamp_green"));

		return new DashIndicator(dash, lamp);
	}

	public static DashIndicator redIndicator() {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
		TiledDrawable dash = new TiledDrawable(atlas.findRegion("dash_red"));
		TextureRegionDrawable lamp = new TextureRegionDrawable(atlas.findRegion("dyno_lamp_red"));

		return new DashIndicator(dash, lamp);
	}
}
