/*
 * Text button styled with a circle_bg nine-patch tinted for the pressed and checked states, plus a
 * factory that builds one with its label centered.
 */
package ui.hud.controls;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.TextButton;

public class CircleButton extends TextButton {
    public CircleButton(String text, TextButton.TextButtonStyle style) {
        super(text, style);
    }

    public static TextButton.TextButtonStyle createStyle() {
        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // Each call builds a fresh style object, so buttons made from it do not share one; no up
        // drawable is assigned.
        style.down = new NinePatchDrawable(atlas.createPatch("circle_bg")).tint(ColorPalette.paletteColor118);
        style.checked = new NinePatchDrawable(atlas.createPatch("circle_bg")).tint(ColorPalette.paletteColor007);
        style.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        style.fontColor = ColorPalette.paletteColor007;
        // Pressed text keeps the normal color; only checked text switches color.
        style.downFontColor = style.fontColor;

        style.fontScale = 25;
        style.checkedFontColor = ColorPalette.paletteColor041;
        return style;
    }

    public static CircleButton createWithLabel(String label) {
        CircleButton result = new CircleButton(label, createStyle());
        // The label cell expands, so the text stays centered however the button is sized.
        result.getLabelCell().expand().center();
        return result;
    }
}
