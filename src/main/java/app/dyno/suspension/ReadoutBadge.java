/*
 * Fixed 126 by 68 badge that shows one line of text centred over a nine-patch background. The
 * background fills the badge as a free actor behind the single label cell, and setText replaces
 * the text.
 */
package app.dyno.suspension;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class ReadoutBadge extends Table {
    private AutoSizeLabel valueLabel;

    public ReadoutBadge() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        // BG
        Image bg = new Image(atlas.createPatch("dyno_suspension_label_bg"));

        bg.setFillParent(true);

        addActor(bg);

        valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                                                        ColorPalette.paletteColor009, 35.0f);

        add(valueLabel);
    }

    /**
     * The pref getters return the fixed constants, so layouts never size the badge from the length
     * of its label's text.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 68.0f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 126.0f;
    }

    public void setText(String pText) {
        valueLabel.setText(pText);
    }
}
