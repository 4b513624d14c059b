/*
 * Builds the small legend boxes that label horsepower and torque curves on dyno and shop graphs.
 * Every instance comes from a static factory. The dyno variants wrap one label in a tinted
 * nine-patch background from the dyno atlas, while the shop variants put a label and a colored
 * swatch from the UI atlas side by side. The private constructor adds each non-null actor as a
 * cell, spaced 20 apart. The plainer factories fill in the default text color and size (17 for
 * dyno, 22 for shop) or the default font, then delegate.
 */
package app.ui.dyno3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.StringUtils;

public class GraphLegend extends Table {

    /**
     * These hold the cells for the two actors and stay null when the matching actor is null, so
     * dyno legends only have firstCell.
     */
    private Cell firstCell;
    private Cell secondCell;

    private GraphLegend(Actor a, Actor b) {
        defaults().space(20f);
        if (a != null) firstCell = add(a);
        if (b != null) secondCell = add(b);
    }

    /**
     * The label text is the localized engine-power string in upper case.
     */
    public static GraphLegend engineHpLegend() {
        return GraphLegend.dynoHpLegend(StringUtils.toUpperCase(GameAssets.getInstance().getString("L_PROPERTY_ENGINE_HP")));
    }

    //DYNO//////////////////////////////////////////////////////////////////////////////////////////
    public static GraphLegend dynoHpLegend(String label) {
        return GraphLegend.dynoHpLegendStyled(label, ColorPalette.DYNO_TEXT_COLOR, 17f);
    }

    public static GraphLegend dynoHpLegendStyled(String label, Color color, float size) {
        GameAssets g = GameAssets.getInstance();
        TextureAtlas ta = g.loadAtlas("atlas/Dyno.pack");

        AutoSizeLabel hpLabel = AutoSizeLabel.createWithColor(label, g.getRubikMediumFont(), color, size);
        // createPatch gives a nine-patch, so the tinted background stretches to fit the padded
        // label without distorting its corners.
        SafeImage bg = new SafeImage(ta.createPatch("dyno_graph_legend_bg"));
        bg.setColor(ColorPalette.DYNO_HP_LEGEND_COLOR);
        bg.setFillParent(true);

        Table colorTable = new Table();
        colorTable.addActor(bg);
        // Padding of 5 vertically and 10 horizontally leaves some background showing around the
        // text.
        colorTable.pad(5f, 10f, 5f, 10f);
        colorTable.add(hpLabel).expand().center();

        // Dyno legends have a single cell, so secondCell stays null.
        return new GraphLegend(colorTable, null);
    }

    //SHOP//////////////////////////////////////////////////////////////////////////////////////////
    public static GraphLegend shopRpmLegend(String labelHp) {
        return shopRpmLegendStyled(labelHp, ColorPalette.SHOP_LEGEND_TEXT_COLOR, 22f);
    }

    public static GraphLegend shopRpmLegendStyled(String labelHp, Color color, float size) {
        GameAssets g = GameAssets.getInstance();
        return shopRpmLegendWithFont(labelHp, g.getRubikMediumFont(), color, size);
    }

    public static GraphLegend shopRpmLegendWithFont(String labelHp, BitmapFont font, Color color, float size) {

        GameAssets g = GameAssets.getInstance();
        TextureAtlas ta = g.loadAtlas("atlas/UIElements.pack");

        // Swatch image marking the RPM curve's color.
        SafeImage rpmColor = new SafeImage(ta.findRegion("shop_graph_legend_rpm"));
        AutoSizeLabel rpmLabel = AutoSizeLabel.createWithColor(labelHp, font, color, size);

        // The label comes first here, so the swatch sits to the right of the text.
        return new GraphLegend(rpmLabel, rpmColor);
    }

    //DYNO//////////////////////////////////////////////////////////////////////////////////////////
    public static GraphLegend engineTorqueLegend() {
        // The label text is the localized engine-torque string in upper case.
        return GraphLegend.dynoTorqueLegend(StringUtils.toUpperCase(GameAssets.getInstance().getString("L_PROPERTY_ENGINE_TORQUE")));
    }

    public static GraphLegend dynoTorqueLegend(String label) {
        return GraphLegend.dynoTorqueLegendStyled(label, ColorPalette.DYNO_TEXT_COLOR, 17f);
    }

    public static GraphLegend dynoTorqueLegendStyled(String label, Color color, float size) {
        GameAssets g = GameAssets.getInstance();
        TextureAtlas ta = g.loadAtlas("atlas/Dyno.pack");

        AutoSizeLabel tqLabel = AutoSizeLabel.createWithColor(label, g.getRubikMediumFont(), color, size);
        SafeImage bg = new SafeImage(ta.createPatch("dyno_graph_legend_bg"));
        // The same layout as the horsepower legend, but tinted with the torque color.
        bg.setColor(ColorPalette.DYNO_TORQUE_LEGEND_COLOR);
        bg.setFillParent(true);

        Table colorTable = new Table();
        colorTable.addActor(bg);
        colorTable.pad(5f, 10f, 5f, 10f);
        colorTable.add(tqLabel).expand().center();

        return new GraphLegend(colorTable, null);
    }

    //SHOP//////////////////////////////////////////////////////////////////////////////////////////
    public static GraphLegend shopTorqueLegend(String labelTorque) {
        return shopTorqueLegendStyled(labelTorque, ColorPalette.SHOP_LEGEND_TEXT_COLOR, 22f);
    }

    public static GraphLegend shopTorqueLegendStyled(String labelHp, Color color, float size) {
        GameAssets g = GameAssets.getInstance();
        return shopTorqueLegendWithFont(labelHp, g.getRubikMediumFont(), color, size);
    }

    public static GraphLegend shopTorqueLegendWithFont(String labelHp, BitmapFont font, Color color, float size) {
        GameAssets g = GameAssets.getInstance();
        TextureAtlas ta = g.loadAtlas("atlas/UIElements.pack");

        SafeImage tqColor = new SafeImage(ta.findRegion("shop_graph_legend_tq"));
        AutoSizeLabel tqLabel = AutoSizeLabel.createWithColor(labelHp, font, color, size);

        // The swatch comes first, the opposite order to the RPM legend, so it sits to the left of
        // its text.
        return new GraphLegend(tqColor, tqLabel);
    }
}
