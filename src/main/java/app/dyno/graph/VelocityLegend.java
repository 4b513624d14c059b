/*
 * One right-aligned legend entry, built from the VELOCITY_LEGEND string, a font and a palette
 * colour when the panel is created.
 */
package app.dyno.graph;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.dyno3.GraphLegend;

public class VelocityLegend extends Table {
	private GraphLegend velocityLegend = GraphLegend.shopRpmLegendWithFont(GameAssets.getInstance().getString("VELOCITY_LEGEND"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor097, 23f);

	public VelocityLegend() {
		add(velocityLegend).expandX().right();
	}
}
