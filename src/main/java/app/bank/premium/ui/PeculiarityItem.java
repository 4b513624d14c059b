/*
 * One perk row: a rounded colored background filling the row, a marker image, and a wrapping label
 * that takes the remaining width, all at a fixed height of 100.
 */
package app.bank.premium.ui;

import com.badlogic.gdx.graphics.Color;
import app.ui.widgets2.drawable.ShaderDrawable;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class PeculiarityItem extends Table {
    public PeculiarityItem(String info) {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.getBankAtlas();
        Image dash = new Image(ShaderDrawable.createRoundedColor(Color.valueOf("E2E2DC0A"), 10.f));
        dash.setFillParent(true);
        // The background is added as a plain actor so it fills the row behind the cells.
        this.addActor(dash);
        Image marker = new Image(atlas.findRegion("marker_info_item"));
        this.add(marker).padLeft(20.f).spaceRight(20.f);
        Color fontColor = ColorPalette.paletteColor007;
        AutoSizeLabel label = AutoSizeLabel.createWithColor(info, assets.getRubikMediumFont(), fontColor, 20.8f);
        label.setWrap(true);
        this.add(label).grow().padRight(30.f);
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getHeight() {
        return 100.F;
    }
}
