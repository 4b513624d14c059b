/*
 * Builds a fixed-size tappable tile from a stretched nine-patch background, an icon placed by an
 * alignment mask, and a label strip over a gradient. The constructor adds the background, then the
 * icon, then the label table, so each later actor draws over the earlier ones. layout() then
 * positions the icon from the current alignment and sizes the label strip. Size comes from the
 * public fixed fields, not from the size the actor was given, so owners change those fields
 * directly, as CategoryList does. Press feedback comes from the inherited touch handler.
 */
package app.garage.upgrade.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class CategoryButton extends OverlayPanel {

    /**
     * Public so an owner can resize the tile after construction; getWidth, getHeight and both
     * preferred sizes report these values whatever size a parent sets.
     */
    public float fixedWidth = 430;
    public float fixedHeight = 315;

    /**
     * libGDX Align bit mask, center by default; only the left/right and bottom/top bits are tested
     * when the icon is placed.
     */
    private int alignment;
    private SafeImage iconImage;
    private Table labelTable;

    public CategoryButton(String text, Drawable icon) {
        this.alignment = Align.center;

        GameAssets assets = GameAssets.getInstance();
        TextureAtlas garageAtlas = assets.loadAtlas("atlas/Garage.pack");

        {
            SafeImage bg = new SafeImage(garageAtlas.createPatch("button_engine_category_bg"));
            bg.setFillParent(true);
            addActor(bg);
        }

        iconImage = new SafeImage(icon);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(text,
                assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor005, 28f);

        {
            SafeImage bg = new SafeImage(garageAtlas.findRegion("label_bg_grad"));
            bg.setFillParent(true);
            labelTable = new Table();
            labelTable.addActor(bg);
            // The label is pinned left with 25 padding, while the gradient image fills the whole
            // strip behind it.
            labelTable.add(label).expand().left().pad(25);
        }

        this.addActor(iconImage);
        this.addActor(labelTable);

        installTouchHandler();
    }

    /**
     * Left wins when both left and right bits are set, and with neither the icon is centered.
     * Example: width 430 and a 200-wide icon gives 0 for left, 230 for right and 115 for centered.
     */
    private float horizontalOffset(float myWidth) {
        if ((alignment & Align.left) == Align.left) {
            return 0;
        } else if ((alignment & Align.right) == Align.right) {
            return myWidth - iconImage.getWidth();
        }
        return (myWidth - iconImage.getWidth()) * 0.5f;
    }

    /**
     * Same rule on the vertical axis, with bottom checked before top; y grows upward, so top
     * alignment gives height minus icon height, e.g. 444 - 300 = 144 for a 300-high icon.
     */
    private float verticalOffset(float myHeight) {
        if ((alignment & Align.bottom) == Align.bottom) {
            return 0;
        } else if ((alignment & Align.top) == Align.top) {
            return myHeight - iconImage.getHeight();
        }
        return (myHeight - iconImage.getHeight()) * 0.5f;
    }

    @Override
    public float getHeight() {
        return fixedHeight;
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
    public float getWidth() {
        return fixedWidth;
    }

    @Override
    public void layout() {
        super.layout();
        float myWidth = getWidth();
        float myHeight = getHeight();

        final float hOffset = horizontalOffset(myWidth);
        final float vOffset = verticalOffset(myHeight);

        iconImage.setPosition(hOffset, vOffset);

        // The strip is 90 high and spans the full width; its position is never set, so it stays at
        // the origin, along the bottom edge.
        final float h = 90;
        labelTable.setSize(getWidth(), h);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CategoryButton setAlignment(int alignment) {
        this.alignment = alignment;
        this.needsLayout();
        return this;
    }
}
