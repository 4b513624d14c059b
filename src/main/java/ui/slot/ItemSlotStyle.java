/*
 * Holds layout and look settings for an item slot: padding, spacing, a cell height, a slot
 * background, two icons and one background per colour. createDefault builds a filled instance from
 * a single atlas. An instance made with the default constructor keeps Java's zero, null and false
 * values.
 */
package ui.slot;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;

public class ItemSlotStyle {

    public float paddingLeft;
    public float paddingTop;
    public float paddingRight;
    public float paddingBottom;
    /**
     * Stored as a float; createDefault sets it to 4.
     */
    public float alignment;

    public Drawable slotBackground;
    public Drawable attachedIcon;
    public Drawable challengeIcon;

    public Drawable whiteBackground;
    public Drawable greenBackground;
    public Drawable blueBackground;
    public Drawable violetBackground;
    public Drawable yellowBackground;
    public Drawable orangeBackground;
    public Drawable redBackground;
    /**
     * One nine-patch per colour, each built from its own region in the same atlas.
     */
    public Drawable blackBackground;

    public int spacingX;
    public int spacingY;
    /**
     * In createDefault, spacingX and spacingY are 8 and cellHeight is 16.
     */
    public int cellHeight;

    /**
     * true from createDefault; false for an instance built any other way.
     */
    public boolean enabled;

    public static ItemSlotStyle createDefault() {

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        ItemSlotStyle style = new ItemSlotStyle();
        style.enabled = true;
        style.paddingLeft = 7.0F;
        style.paddingTop = 11.0F;
        style.paddingRight = 15.0F;
        style.paddingBottom = 11.0F;
        style.alignment = 4.0F;
        // A nine-patch, so the slot background can stretch to any slot size.
        style.slotBackground = new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2"));
        style.attachedIcon = new TextureRegionDrawable(atlas.findRegion("attached"));
        // Both icons are plain texture regions and are not stretched like the nine-patch
        // backgrounds.
        style.challengeIcon = new TextureRegionDrawable(atlas.findRegion("upgrade_challenge"));
        style.whiteBackground = new NinePatchDrawable(atlas.createPatch("bg_item_white"));
        style.greenBackground = new NinePatchDrawable(atlas.createPatch("bg_item_green"));
        style.blueBackground = new NinePatchDrawable(atlas.createPatch("bg_item_blue"));
        style.violetBackground = new NinePatchDrawable(atlas.createPatch("bg_item_violet"));
        style.yellowBackground = new NinePatchDrawable(atlas.createPatch("bg_item_yellow"));
        style.orangeBackground = new NinePatchDrawable(atlas.createPatch("bg_item_orange"));
        style.redBackground = new NinePatchDrawable(atlas.createPatch("bg_item_red"));
        style.blackBackground = new NinePatchDrawable(atlas.createPatch("bg_item_black"));
        style.spacingX = 8;
        style.spacingY = 8;
        style.cellHeight = 16;
        return style;
    }
}
