/*
 * Builds the fixed 400 by 80 tab buttons used by TabBar, each with an uppercased label whose tint
 * follows the button state, including checked.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.util.StringUtils;

public class TabButton extends BaseButton {

    private TabButton(SoundButton.SoundButtonStyle style, String text) {
        super(style);
        setContent(AutoSizeLabel.createWithColor(
                StringUtils.toUpperCase(text), GameAssets.getInstance().getRubikSemiboldItalicFont(), Color.WHITE, 25)
        ).expand().center();
        applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor007)
                .setDownColor(ColorPalette.paletteColor030)
                .setDisabledColor(ColorPalette.paletteColor006)
                .setCheckedColor(ColorPalette.paletteColor041)
        );
    }

    /**
     * Pressed and checked share the same rounded background, so the selected tab looks held down,
     * while up and disabled use a flat fill.
     */
    public static TabButton createButton(final String text){
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new ShaderDrawable(ColorPalette.paletteColor001);
        style.down = ShaderDrawable.createRoundedRect(ColorPalette.paletteColor007, 0,18,0,18);
        style.checked = ShaderDrawable.createRoundedRect(ColorPalette.paletteColor007, 0,18,0,18);
        style.disabled = new ShaderDrawable(ColorPalette.paletteColor001);
        return new TabButton(style, text);
    }

    /**
     * Preferred size returns the fixed size, so table cells always give the button 400 by 80
     * regardless of its label.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Fixed values that ignore whatever the parent sets through setSize.
     */
    @Override
    public float getHeight() {
        return 80;
    }

    @Override
    public float getWidth() {
        return 400;
    }
}
