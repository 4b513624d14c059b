/*
 * Builds the fixed 430 by 660 styling category tile from a background nine-patch, a large icon
 * placed by hand, and a title above a wrapping description. An empty expanding first row pushes
 * the title and description to the bottom of the padded table. Press feedback comes from the
 * inherited overlay, and taps reach whoever adds a click listener.
 */
package app.garage.upgrade.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class StylingPanel extends OverlayPanel {

    private final float width = 430;
    private final float height = 660;

    private AutoSizeLabel titleLabel;
    private AutoSizeLabel descLabel;
    private SafeImage iconImage;

    public StylingPanel() {
        GameAssets assets = GameAssets.getInstance();

        assets.loadAtlas("atlas/UIElements.pack");
        TextureAtlas garageAtlas = assets.loadAtlas("atlas/Garage.pack");

        {
            SafeImage bg = new SafeImage(garageAtlas.createPatch("button_engine_category_bg"));
            bg.setFillParent(true);
            addActor(bg);
        }

        titleLabel = AutoSizeLabel.createWithColor(assets.getString("L_UPGRADE_SHOP_CATEGORY_STYLING"),
                assets.getRubikSemiboldItalicFont(), ColorPalette.paletteColor005, 25.f);

        descLabel = AutoSizeLabel.createWithColor(assets.getString("L_UPGRADE_STYLING_DESC"),
                assets.getRubikMediumFont(), ColorPalette.paletteColor030, 22.f);
        // Wrapping needs a set width, which the growX cell supplies from the row.
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.left);

        iconImage = new SafeImage(garageAtlas.findRegion("icon_styling_big"));

        addActor(iconImage);

        pad(30);
        defaults().space(30);
        // Empty expanding cell that takes the spare height so the text rows sit at the bottom.
        add().expand().row();
        add(titleLabel).left().row();
        add(descLabel).growX().row();

        installTouchHandler();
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
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public void layout() {
        super.layout();
        float myWidth = getWidth();
        float myHeight = getHeight();

        // Fixed spot 240 up from the bottom-left corner, independent of where the table places its
        // cells.
        iconImage.setPosition(
                0,
                240
        );
    }
}
