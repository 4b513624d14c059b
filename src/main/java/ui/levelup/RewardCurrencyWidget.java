/*
 * Shows one level-up reward as an icon above a signed amount on a nine-patch plate. It has a fixed
 * size of 308 by 218, which is also reported as its preferred size. LevelUpDialog builds three of
 * them with different icons and colours and fills each through setAmount.
 */
package ui.levelup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.util.PatternFormatter;

class RewardCurrencyWidget extends Table {

    /**
     * Prefixes every amount with "+ ", so 250 shows as "+ 250".
     */
    private PatternFormatter amountFormat = new PatternFormatter("+ {0}");

    private BackgroundFrame background;

    private SafeImage icon;

    private AutoSizeLabel amountLabel;

    public RewardCurrencyWidget(Drawable icon, Color valueColor) {
        TextureAtlas commonAtlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        background = new BackgroundFrame(new NinePatchDrawable(commonAtlas.createPatch("level_up_currency_bg")), 15f, 15f, 15f, 15f);
        background.setFillParent(true);
        addActor(background);

        this.icon = new SafeImage(icon);
        this.amountLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), valueColor, 35f);

        Table contents = new Table();
        // The 25-unit spacing separates the 70-unit icon from the amount below it.
        contents.defaults().space(25f);
        contents.add(this.icon).size(70f).row();
        contents.add(amountLabel);

        pad(20f);
        add(contents).expand().center();
    }

    public void setAmount(int amount) {
        amountLabel.setText(amountFormat.formatInt(amount));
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
        return 218f;
    }

    @Override
    public float getWidth() {
        return 308f;
    }

}
