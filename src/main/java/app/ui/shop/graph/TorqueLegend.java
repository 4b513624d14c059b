/*
 * Shows the torque legend, a marker image followed by its caption, held at the left edge.
 * EngineGraph later sets its size and pins it to the top left of the graph.
 */
package app.ui.shop.graph;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class TorqueLegend extends Table {
    public TorqueLegend() {
        add(buildLegend()).expandX().left();
        // Packing gives the legend its preferred size from creation, before EngineGraph's layout
        // sets a fixed one.
        pack();
    }

    private Table buildLegend() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SafeImage image = new SafeImage(atlas.findRegion("shop_graph_legend_tq"));
        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_ENGINE_UPGRADE_TORQUE"),
                GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor101, 21);
        Table table = new Table();
        table.defaults().space(16);
        table.add(image);
        table.add(label);
        return table;
    }
}
