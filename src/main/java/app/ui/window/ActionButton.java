/*
 * Builds fixed-size text buttons in three colour styles. Each style is assembled fresh from
 * nine-patches in the Base.pack atlas, one shared font and palette colours. Callers go through the
 * static create methods, since the constructor is private. The button then reports its own stored
 * width and height instead of the size layout assigns, so a table cell sizes it to those values.
 * Calls to setText leave the label text as first built.
 */
package app.ui.window;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.TextButton;

public class ActionButton extends TextButton {
    /**
     * Default size is 420 by 100. getWidth, getHeight and both preferred sizes read these two
     * fields, so only setWidth and setHeight change what the button reports.
     */
    private float buttonWidth = 420f;
    private float buttonHeight = 100f;

    private ActionButton(String text, TextButtonStyle style) {
        super(text, style);
    }

    /**
     * Each call builds a new style object, so a caller may edit the returned style without
     * touching other buttons. Blue and white share the same font scale and colours and differ only
     * in their nine-patches.
     */
    public static TextButtonStyle createBlueStyle() {
        TextButtonStyle blueStyle = new TextButtonStyle();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Base.pack");
        blueStyle.up = new NinePatchDrawable(atlas.createPatch("blue_button_up"));
        blueStyle.down = new NinePatchDrawable(atlas.createPatch("blue_button_down"));
        blueStyle.disabled = new NinePatchDrawable(atlas.createPatch("blue_button_disabled"));
        blueStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        blueStyle.fontScale = 37f;
        blueStyle.fontColor = ColorPalette.paletteColor092;
        blueStyle.downFontColor = ColorPalette.paletteColor009;
        blueStyle.disabledFontColor = ColorPalette.paletteColor031;
        return blueStyle;
    }

    public static TextButtonStyle createWhiteStyle() {
        TextButtonStyle whiteStyle = new TextButtonStyle();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Base.pack");
        whiteStyle.up = new NinePatchDrawable(atlas.createPatch("white_action_button_up"));
        whiteStyle.down = new NinePatchDrawable(atlas.createPatch("white_action_button_down"));
        whiteStyle.disabled = new NinePatchDrawable(atlas.createPatch("action_button_disabled"));
        whiteStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        whiteStyle.fontScale = 37f;
        whiteStyle.fontColor = ColorPalette.paletteColor092;
        whiteStyle.downFontColor = ColorPalette.paletteColor009;
        whiteStyle.disabledFontColor = ColorPalette.paletteColor031;
        return whiteStyle;
    }

    /**
     * Yellow uses its own text colours and a smaller font scale of 35. Its disabled patch is the
     * same one the white style uses.
     */
    public static TextButtonStyle createYellowStyle() {
        TextButtonStyle yellowStyle = new TextButtonStyle();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Base.pack");
        yellowStyle.up = new NinePatchDrawable(atlas.createPatch("yellow_action_button_up"));
        yellowStyle.down = new NinePatchDrawable(atlas.createPatch("yellow_action_button_down"));
        yellowStyle.disabled = new NinePatchDrawable(atlas.createPatch("action_button_disabled"));
        yellowStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        yellowStyle.fontScale = 35f;
        yellowStyle.fontColor = ColorPalette.paletteColor140;
        yellowStyle.downFontColor = ColorPalette.paletteColor141;
        yellowStyle.disabledFontColor = ColorPalette.paletteColor031;
        return yellowStyle;
    }

    public static ActionButton createBlue(String text) {
        return new ActionButton(text, createBlueStyle());
    }

    public static ActionButton createWhite(String text) {
        return new ActionButton(text, createWhiteStyle());
    }

    public static ActionButton createYellow(String text) {
        return new ActionButton(text, createYellowStyle());
    }

    public static ActionButton createYellowWithSize(String text, float fontSize) {
        // Starts from a freshly built yellow style, so overriding fontScale affects only this
        // button.
        TextButtonStyle yellowStyle = createYellowStyle();
        yellowStyle.fontScale = fontSize;
        return new ActionButton(text, yellowStyle);
    }

    /**
     * Returns the stored field rather than Actor's own width. Layout that calls setSize or
     * setBounds writes Actor's fields, so a parent Table does not change what the button reports.
     */
    @Override
    public float getWidth() {
        return buttonWidth;
    }

    @Override
    public void setWidth(float width) {
        this.buttonWidth = width;
    }

    @Override
    public float getHeight() {
        return buttonHeight;
    }

    @Override
    public void setHeight(float height) {
        this.buttonHeight = height;
    }

    /**
     * Preferred size mirrors the stored size, which is what a Table cell reads when it lays the
     * button out.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void setText(CharSequence text) {
        // Text changes are ignored.
    }
}
