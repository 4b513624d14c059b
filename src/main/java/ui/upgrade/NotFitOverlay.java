/*
 * Covers a cell with a background image stretched over the whole overlay and a centered, wrapping
 * label on top. Callers fill in the label through setText.
 */
package ui.upgrade;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

/**
 * Виджет затенения ячейки при невозможности установки в ней апгрейда.
 */
public class NotFitOverlay extends Table {
    private AutoSizeLabel label;

    public NotFitOverlay() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        SafeImage bg = new SafeImage(atlas.findRegion("shop_not_fit_bg"));
        bg.setFillParent(true);
        addActor(bg);

        label = AutoSizeLabel.createEmptyWithColor(
                GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor007,
                17);
        label.setAlignment(Align.center);
        label.setWrap(true);
        // grow gives the label the whole cell, so wrapping uses the overlay's full width.
        add(label).grow();

        // Disabled touch makes the overlay ignore input, so taps reach the actors beneath it.
        setTouchable(Touchable.disabled);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }
}
