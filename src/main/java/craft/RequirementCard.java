/*
 * One property row for the requirement list: a marker, a wrapping title, and a right-hand cell
 * whose content depends on which setter runs. By default the cell holds the description label.
 * setContent swaps in any table, and setValue swaps in a small table with the description above
 * the value and its trend arrow. All three setters share contentCell, so the last one called
 * decides what the card shows.
 */
package craft;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;

public class RequirementCard extends Table {
    private final Label titleLabel;
    private final Label descriptionLabel;

    private final Label valueLabel;
    private final Drawable betterDrawable;
    private final Drawable worseDrawable;
    private final Image trendImage;
    private final Table valueTable;

    /**
     * The right-hand cell, kept so that later setters can replace its actor.
     */
    private final Cell contentCell;

    public RequirementCard() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        // Added as a plain child rather than a cell, at index 0, so the frame draws behind the
        // laid-out cells.
        addActorAt(0, new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_rounded_shadow")), 3, 3,3, 3));

        AutoSizeLabel.AutoSizeLabelStyle fontStyle;

        fontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fontStyle.font = GameAssets.getInstance().getRubikRegularFont();
        fontStyle.fontColor = ColorPalette.paletteColor063;
        fontStyle.baseSize = 25;
        titleLabel = new AutoSizeLabel("", fontStyle);
        titleLabel.setWrap(true);

        fontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fontStyle.font = GameAssets.getInstance().getRubikMediumFont();
        fontStyle.fontColor = ColorPalette.paletteColor002;
        fontStyle.baseSize = 25;
        descriptionLabel = new AutoSizeLabel("", fontStyle);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(Align.right);

        fontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fontStyle.font = GameAssets.getInstance().getRubikMediumFont();
        fontStyle.fontColor = ColorPalette.paletteColor002;
        fontStyle.baseSize = 25;
        valueLabel = new AutoSizeLabel("", fontStyle);

        betterDrawable = new TextureRegionDrawable(atlas.findRegion("property_value_better"));
        worseDrawable = new TextureRegionDrawable(atlas.findRegion("property_value_worse"));
        trendImage = new Image();
        valueTable = new Table();
        valueTable.add(valueLabel).expandX().right();
        // The value label takes the spare width and aligns right; the arrow gets a fixed 34 px
        // slot.
        valueTable.add(trendImage).width(34).padLeft(10);


        add(new Image(GameAssets.getInstance().getUiElementsAtlas().findRegion("marker"))).padLeft(20).padTop(3);
        // A fixed height of 74 px means a wrapped title does not change the row height.
        add(titleLabel).width(270).growX().height(74).left().padLeft(20).padRight(20);
        contentCell = add(descriptionLabel).width(150).padRight(20);
    }

    public void setValue(String value, Color color, boolean isBetter) {
        valueLabel.setText(value);
        valueLabel.setColor(color);
        // When isBetter is true the property_value_better image is shown; when false,
        // property_value_worse.
        trendImage.setDrawable(isBetter ? betterDrawable : worseDrawable);

        // The description label is moved out of the cell into a new table above the value row, and
        // each call builds a fresh wrapper table.
        contentCell.clearActor();
        Table table = new Table();
        table.add(descriptionLabel).grow().right().padBottom(5).row();
        table.add(valueTable).expand().right();

        contentCell.setActor(table);
    }

    public void setTitle(String name) {
        titleLabel.setText(name);
    }

    public void setContent(Table content) {
        contentCell.setActor(content);
    }

    /**
     * The colour is applied to the label itself, so it carries over into the layout that setValue
     * builds.
     */
    public void setDescription(String value, Color color) {
        descriptionLabel.setText(value);
        descriptionLabel.setColor(color);
    }
}
