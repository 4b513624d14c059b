/*
 * Shows one line of tag text over a stretched nine-patch background, with a height fixed at 48 and
 * a minimum width of 155.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

/**
 * Displays tags in a cumulated text block.
 */
public class TagsBox extends Table {


    private AutoSizeLabel label;

    public TagsBox() {

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        SafeImage background = new SafeImage(atlas.createPatch("tags_bg"));
        background.setFillParent(true);
        addActor(background);
        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 20);
        // Keeps 15 units of padding left and right between the text and the background edges.
        add(label).grow().pad(0, 15, 0, 15);

    }

    @Override
    public float getPrefHeight() {
        // Tied to getHeight, which always returns 48 regardless of any size the layout sets.
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 48;
    }

    @Override
    public float getMinWidth() {
        return 155;
    }

    public void setText(String s) {
        label.setText(s);
    }

}
