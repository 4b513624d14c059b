/*
 * Fixed-size 420 by 60 box that shows a wallet's amounts in a right-aligned, single-cell stat
 * table over a stretched nine-patch background; the size getters are overridden so that packing
 * and parent layouts both see those constants.
 */
package app.core.game.screen.menu.carshop;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.chat.counter.Wallet;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.SafeImage;

public class CarPriceBox extends Table {
    private StatBarTable statTable;

    public CarPriceBox() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        statTable = StatBarTable.createRawDefault(RewardStyle.createMediumStyle());
        statTable.setAlign(Align.right);
        statTable.setGrid(1, 1, true);

        Widget background = new SafeImage(new NinePatchDrawable(atlas.createPatch("car_price_bg")));
        // Added with addActor rather than as a cell, so it fills the whole box behind the table
        // content instead of taking a layout slot.
        background.setFillParent(true);

        addActor(background);
        add(statTable);
        pack();
    }

    public void setWallet(Wallet wallet) {
        statTable.setStats(wallet);
    }

    /**
     * Preferred size delegates to the overridden getters, so it is always 420 wide and 60 high
     * regardless of content.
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
    public float getHeight() {
        return 60;
    }

    @Override
    public float getWidth() {
        return 420;
    }
}
