/*
 * Builds a pair of rounded, coloured tags for the graph, the new one followed by the current one,
 * spaced 10 apart and held at the top right inside the given padding. The no-argument constructor
 * uses fixed padding and a new-tag colour that matches the new-curve line in EngineGraph.
 */
package app.ui.shop.graph;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class GraphHeader extends Table {
    public GraphHeader() {
        this(ColorPalette.paletteColor142, ColorPalette.paletteColor172, 60, 9, 60, 9);
    }

    private Table buildHeader(String s, Color color) {
        Table result = new Table();
        // The rounded colour fills the tag behind its padded, centred label.
        SafeImage bg = new SafeImage(ShaderDrawable.createRoundedColor(color, 19));
        bg.setFillParent(true);
        result.addActor(bg);
        AutoSizeLabel label = AutoSizeLabel.createWithColor(s, GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor136, 20);
        result.pad(4, 18, 4, 18);
        result.add(label).expand().center();
        return result;
    }

    public GraphHeader(Color colorNew, Color colorCur, float padTop, float padLeft, float padBottom, float padRight) {
        Table tableNew = buildHeader(GameAssets.getInstance().getString("L_SHOP_ENGINE_GRAPH_NEW_HEADER"), colorNew);
        Table tableCur = buildHeader(GameAssets.getInstance().getString("L_SHOP_ENGINE_GRAPH_CURRENT_HEADER"), colorCur);
        Table table = new Table();
        table.defaults().space(10);
        table.add(tableNew);
        table.add(tableCur);
        pad(padTop, padLeft, padBottom, padRight);
        add(table).expand().align(Align.topRight);
    }
}
