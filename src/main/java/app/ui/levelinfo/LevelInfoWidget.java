/*
 * Experience bar made of a tinted background stretched over the whole widget, a fill image whose
 * width tracks progress, and an icon with a formatted exp label centred on top. setExp updates the
 * label text and passes exp divided by maxExp to setBarFraction, which scales the fill against the
 * fixed 900-pixel width.
 */
package app.ui.levelinfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class LevelInfoWidget extends Table {

    private float exp = 0;
    private float maxExp = 10;

    /**
     * getWidth is overridden to return a constant, so this is 900 even though it is evaluated
     * during construction.
     */
    private final float fullWidth = getWidth();

    private final SafeImage background;
    private final SafeImage barFill;
    private final AutoSizeLabel expLabel;

    public LevelInfoWidget() {
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas garageAtlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        background = new SafeImage(garageAtlas.createPatch("level_info_widget_bg"));
        background.setColor(Color.valueOf("10588F"));
        background.setFillParent(true);

        Group barContent = new ClearableWidgetGroup();
        barFill = new SafeImage(commonAtlas.createPatch("level_bar_bg_full"));
        barFill.setHeight(getHeight());
        barContent.addActor(barFill);
        barFill.setPosition(0, 0);

        Actor expIcon = new SafeImage(garageAtlas.findRegion("level_info_window_exp_icon"));
        expIcon.setColor(Color.valueOf("FDCF52"));

        expLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_BAR_EXP", 0, 0),
                GameAssets.getInstance().getUbuntuMediumFont(), Color.valueOf("FDF652"), 22);

        Table content = new Table();
        content.setFillParent(true);
        content.add(expIcon).size(36, 28).padRight(10);
        content.add(expLabel);

        // Children draw in the order they are added: background first, then the bar, then the icon
        // and label, so the text stays above the fill.
        addActor(background);
        add(barContent).grow();
        addActor(content);
    }

    public void setBarFraction(float fraction) {
        // The fraction is used as given: 0.25 yields 225 pixels and 1.2 yields 1080.
        barFill.setWidth(fraction * fullWidth);
    }

    public void setExp(float exp, float maxExp) {
        this.exp = exp;
        this.maxExp = maxExp;
        expLabel.setText(GameAssets.getInstance().getString("L_LEVEL_INFO_WINDOW_BAR_EXP", exp, maxExp));
        // A maxExp of zero makes this float division infinite or NaN instead of throwing.
        setBarFraction(exp / maxExp);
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
        return 54;
    }

    @Override
    public float getWidth() {
        return 900;
    }

}
