/*
 * A fixed 94 by 94 button that shows the atlas icon named by its part's key and keeps the part for
 * later lookup.
 */
package app.ui.carpaint;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import app.ColorPalette;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.picker.Identifiable;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class PaintPartButton<T extends Identifiable> extends BaseButton {

    private T part;

    public PaintPartButton(TextureAtlas atlas, T part) {
        this.part = part;

        Button.ButtonStyle style = new SoundButton.SoundButtonStyle();


        // Pressed and checked share one rounded frame, an outer colour with a 3-unit padded inner
        // shape; no up background is set here.
        style.checked = style.down = new MultiDrawable(
                //outer
                ShaderDrawable.createRoundedColor(ColorPalette.paletteColor167,48),
                //inner
                new PaddedDrawable(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor007,45)).setPadding( 3)
        );

        setStyle(style);

        // part.getKey() must name a region in the given atlas.
        setContent(new SafeImage(atlas.findRegion(part.getKey()))).expand();

        // The icon tint changes from the default colour to a second colour when the button is
        // pressed or checked.
        applyFeature(new ColorStateStyle()
                .setDownColor(ColorPalette.paletteColor092)
                .setCheckedColor(ColorPalette.paletteColor092)
                .setDefaultColor(ColorPalette.paletteColor009)
        );
    }


    public T getPart() {
        return part;
    }


    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Width and height are fixed, so preferred size and layout both see 94 whatever size the
     * parent assigns.
     */
    @Override
    public float getHeight() {
        return 94;
    }

    @Override
    public float getWidth() {
        return 94;
    }
}
