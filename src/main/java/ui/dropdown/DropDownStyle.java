/*
 * A mutable bundle of look and size settings shared by dropdown items, the popup and the button
 * face. The private constructor sets defaults, and three factories replace the backgrounds and
 * colours and set the item size. Fields are public and may be edited after creation, as DropDown
 * does with fontSize, overBackground and padding.
 */
package ui.dropdown;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;

public class DropDownStyle {
    public Drawable overBackground;
    public Drawable background;
    public Drawable downBackground;

    public BitmapFont font;
    /**
     * When non-null, DropDownItem adds a check image shown only while the item is checked; of the
     * factories, only createWithIcon sets it.
     */
    public Drawable iconDrawable;

    public Color fontColor;
    /**
     * Used for the label while the item is checked; fontColor is used otherwise.
     */
    public Color checkedFontColor;

    public float fontSize;
    public int alignment;

    public float itemHeight;
    public float itemWidth;

    /**
     * Used as the popup container's padding and also reduces the label's left padding in
     * DropDownItem.
     */
    public float padding;

    /**
     * Vertical gap the menu adds after each row except the last.
     */
    public float bottomPadding;

    /**
     * When true, DropDownItem.setText upper-cases text; it is false by default and no factory sets
     * it.
     */
    public boolean multiline;

    private DropDownStyle() {

        multiline = false;

        // Each factory replaces this default background with nine-patches.
        background = new ShaderDrawable(Color.BLACK);
        font = GameAssets.getInstance().getRubikMediumFont();
        fontColor = ColorPalette.paletteColor295;
        checkedFontColor = ColorPalette.paletteColor002;
        fontSize = 27;
        alignment = Align.left;

        // Zero until a factory stores the width and height it was given.
        itemHeight = 0;
        itemWidth = 0;
        padding = 15;
        bottomPadding = 10;
    }

    /**
     * One nine-patch is tinted two ways: one tint for the normal background and another shared by
     * the pressed and hover backgrounds.
     */
    public static DropDownStyle createWithIcon(float width, float height) {
        DropDownStyle rv = new DropDownStyle();
        rv.background = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg"))
                .tint(ColorPalette.paletteColor125);


        rv.downBackground = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg"))
                .tint(ColorPalette.paletteColor132);

        rv.overBackground = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg"))
                .tint(ColorPalette.paletteColor132);

        // Иконка выбранного элемента
        rv.iconDrawable = new TextureRegionDrawable(GameAssets.getInstance().getUiElementsAtlas().findRegion("v_icon"));

        rv.itemWidth = width;
        rv.itemHeight = height;
        return rv;
    }

    /**
     * Light nine-patches, with the pressed and hover backgrounds sharing the same patch.
     */
    public static DropDownStyle createLight(float width, float height) {
        DropDownStyle rv = new DropDownStyle();

        rv.background = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg_light_up"));

        rv.downBackground = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg_light_down"));
        rv.overBackground = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg_light_down"));

        rv.font = GameAssets.getInstance().getRubikMediumFont();
        rv.fontColor = ColorPalette.paletteColor108;
        rv.checkedFontColor = ColorPalette.paletteColor041;

        rv.itemWidth = width;
        rv.itemHeight = height;
        return rv;
    }

    public static DropDownStyle createPlain(float width, float height) {
        DropDownStyle rv = new DropDownStyle();

        rv.background = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg_up"));
        rv.downBackground = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg_down"));
        rv.overBackground = new NinePatchDrawable(GameAssets.getInstance().getUiElementsAtlas().createPatch("combobox_bg_down"));

        rv.font = GameAssets.getInstance().getRubikMediumFont();
        rv.checkedFontColor = ColorPalette.paletteColor041;
        // Normal and checked text use the same colour, so checking an item leaves its text colour
        // unchanged.
        rv.fontColor = rv.checkedFontColor;

        rv.itemWidth = width;
        rv.itemHeight = height;
        return rv;
    }


}
