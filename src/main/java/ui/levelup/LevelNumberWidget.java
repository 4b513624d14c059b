/*
 * Shows the reached level as a large number on a nine-patch plate, with a fixed height of 80 that
 * is also its preferred height. LevelUpDialog creates it, pins it to an animation bone and sets
 * the number through setLevel.
 */
package ui.levelup;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;

class LevelNumberWidget extends Table {

    /**
     * The "{0}" pattern only turns the int into text, so level 12 shows as 12.
     */
    private PatternFormatter amountFormat = new PatternFormatter("{0}");

    private AutoSizeLabel levelLabel;

    public LevelNumberWidget() {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        BackgroundFrame background = new BackgroundFrame(new NinePatchDrawable(commonAtlas.createPatch("levelup_level_bg")), 28f, 26f, 28f, 26f);
        background.setFillParent(true);
        addActor(background);

        this.levelLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor133, 50f);

        add(levelLabel).padLeft(40f).padRight(40f).expand().center();
    }

    public void setLevel(int level) {
        levelLabel.setText(amountFormat.formatInt(level));
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }


    @Override
    public float getHeight() {
        return 80f;
    }

}
