/*
 * Shows one region as a card: its small flag centred in a 132-pixel column and its translated name
 * filling the rest. It uses the same nine-patch background and fixed 506 by 104 size as the number
 * cells. The no-argument constructor starts on RU, and setRegion swaps flag and name in place.
 * getRegion is what a selection handler reads back.
 */
package app.shop.lottery;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import car.plate.PlateRegistry.Region;

public class RegionCard extends Table {

    private final SafeImage image;
    private final AutoSizeLabel label;
    private Region region;

    public RegionCard() {
        this(Region.RU);
    }

    public Region getRegion() {
        return region;
    }

    /**
     * Updates the stored region together with image and text, so getRegion always matches what is
     * drawn.
     */
    public void setRegion(Region region) {
        TextureAtlas gaiAtlas = GameAssets.getInstance().loadAtlas("atlas/Gai.pack");

        this.region = region;
        this.image.setTextureRegion(gaiAtlas.findRegion(region.getFlagMiniResource()));
        this.label.setText(GameAssets.getInstance().getString(region.getMenuKey()));
    }

    @Override
    public float getHeight() {
        return 104;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 506;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public RegionCard(Region region) {
        TextureAtlas gaiAtlas = GameAssets.getInstance().loadAtlas("atlas/Gai.pack");

        NinePatchDrawable background = new NinePatchDrawable(gaiAtlas.createPatch("gai_item_bg"));
        this.setBackground(background);

        this.region = region;
        this.image = new SafeImage(gaiAtlas.findRegion(region.getFlagMiniResource()));
        this.label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(region.getMenuKey()),
                GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 32);
        label.setWrap(true);
        label.setAlignment(Align.center);

        Table imageTable = new Table();
        // Wrapping the image in its own expanding table keeps the flag at its natural size,
        // centred in the column.
        imageTable.add(image).expand().center();

        this.add(imageTable).width(132).growY();
        this.add(label).grow();
    }
}
