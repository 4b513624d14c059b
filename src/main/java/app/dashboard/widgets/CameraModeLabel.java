/*
 * A fixed-size row pairing the camera icon from the race atlas with a wrapping, localized
 * camera-mode caption, the two spaced 25 apart.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class CameraModeLabel extends Table {

    private SafeImage icon;
    private AutoSizeLabel label;

    public CameraModeLabel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
        icon = new SafeImage(atlas.findRegion("camera_icon"));
        label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_CAMERA_MODE"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 25);
        label.setWrap(true);
        defaults().space(25);
        add(icon);
        // grow() gives the caption all the space left beside the icon, so its text wraps within
        // the fixed 200-wide row.
        add(label).grow();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Size is hard-coded to 200 by 100 whatever setSize is given, and the preferred size above
     * mirrors it, so a parent table lays the row out at exactly that size.
     */
    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 200;
    }

}
