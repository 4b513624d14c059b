/*
 * Shows the rpm legend, a caption followed by its marker image, pushed to the right edge of its
 * own table. EngineGraph sets its size and places it along the bottom of the graph.
 */
package app.ui.shop.graph;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class RpmLegend extends Table {
    public RpmLegend() {
        add(buildLegend()).expandX().right();
    }

    private Table buildLegend() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SafeImage image = new SafeImage(atlas.findRegion("shop_graph_legend_rpm"));
        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SHOP_GRAPH_LEGEND_RPM"),
                GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor101, 21);
        Table table = new Table();
        table.defaults().space(16);
        table.add(label);
        table.add(image);
        return table;
    }
}
