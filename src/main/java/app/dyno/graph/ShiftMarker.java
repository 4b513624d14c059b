/*
 * Vertical marker: a 26-pixel shift icon above a 4-wide tiled dash that fills the rest of the
 * height. DynoPanel sets the marker's height so the dash reaches the graph floor and the icon's
 * centre sits at the shift rpm.
 */
package app.dyno.graph;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import app.GameAssets;

public class ShiftMarker extends Table {
	private ShiftMarker(Drawable dash, Drawable lamp1) {
		Image color = new Image(dash);
		Image logo = new Image(lamp1);

		add(logo).size(26f).row();
		add(color).growY().width(4f).expandX().center();
	}

	public static ShiftMarker create() {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
		TiledDrawable dash = new TiledDrawable(atlas.findRegion("dash_gear_shift"));
		TextureRegionDrawable lamp = new TextureRegionDrawable(atlas.findRegion("graph_shift_mark"));

		return new ShiftMarker(dash, lamp);

	}
}
