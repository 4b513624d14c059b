/*
 * Builds a fixed 560 by 780 panel with a full-size background and an 80-high title strip along the
 * top. It has a title label row and an empty cell below it, which callers fill through
 * getSpacerCell, and setText puts text into the label.
 */
package app.ui.menu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;

public class DescriptionPanel extends Table {
    private SafeImage background;
    private SafeImage titleBackground;
    private AutoSizeLabel label;
    private Cell labelCell;
    private Cell spacerCell;

    public DescriptionPanel() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        background = new SafeImage(atlas.createPatch("default_description_widget_bg"));
        background.setFillParent(true);

        titleBackground = new SafeImage(atlas.createPatch("default_description_widget_title_bg"));

        addActor(background);
        addActor(titleBackground);

        label = AutoSizeLabel.createEmptyWithColor(assets.getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor007, 34);

        // The 80 height matches the title strip that layout places, with 20 units of inset on each
        // side of the label.
        labelCell = add(new ScaledWidget(label)).growX().height(80).padLeft(20).padRight(20);

        row();

        // An empty cell returned by getSpacerCell, so callers can set its actor or size.
        spacerCell = add();

        row();
    }

    public Cell getSpacerCell() {
        return spacerCell;
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // Runs after super.layout and pins the strip to the top: y = 780 - 80 = 700.
        titleBackground.setSize(width, 80);
        Actor title = titleBackground;
        title.setPosition(0, height - title.getHeight());
    }

    @Override
    public float getHeight() {
        return 780;
    }

    @Override
    public float getWidth() {
        return 560;
    }
}
