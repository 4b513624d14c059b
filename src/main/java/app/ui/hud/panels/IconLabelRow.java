/*
 * Lays out a 448 by 100 profile card row with an icon from the common atlas and a localized label,
 * both tinted the same palette color. The label sits in a ScaledWidget cell that grows into the
 * remaining space. The icon is capped at 46 pixels with a 5-pixel gap after it. Padding of 27
 * vertically and 37 horizontally frames both.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;

public class IconLabelRow extends AbstractProfileCard {

    public IconLabelRow(String iconName, String labelKey) {
        TextureAtlas small_atlas = GameAssets.getInstance().getCommonAtlas();
        Actor icon = new SafeImage(small_atlas.findRegion(iconName));
        icon.setColor(ColorPalette.paletteColor007);
        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(labelKey), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 24);
        ScaledWidget container = new ScaledWidget(label);

        pad(27, 37, 27, 37);
        add(icon).maxSize(46).padRight(5);
        add(container).grow();
    }

    @Override
    public float getWidth() {
        return 448;
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }
}
