/*
 * Fixed 120 by 62 header that shows an icon beside a short caption on a nine-patch background. The
 * two factories load the spring or strut icon from the atlas and pass the caption through
 * unchanged; SuspensionScreen uses them to title each slider column.
 */
package app.dyno.suspension;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class SuspensionTitle extends Table {
    private Image icon;
    private AutoSizeLabel titleLabel;

    /**
     * The background is a free actor filling the table, so it sits behind the icon and label cells
     * without taking a cell.
     */
    public SuspensionTitle(Drawable pIcon, CharSequence title) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        // BG
        Image bg = new Image(atlas.createPatch("dyno_suspension_title_bg"));

        bg.setFillParent(true);

        addActor(bg);

        icon = new Image(pIcon);
        titleLabel = AutoSizeLabel.createWithColor(title,
                                                   GameAssets.getInstance().getRubikMediumFont(),
                                                   ColorPalette.paletteColor108, 23.0f);

        defaults().space(10.0f);
        add(icon);
        add(titleLabel);
    }

    public static SuspensionTitle createSpringTitle(CharSequence pName) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        return new SuspensionTitle(new TextureRegionDrawable(atlas.findRegion("icon_spring")),
                                   pName);
    }

    public static SuspensionTitle createStrutTitle(CharSequence pName) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        return new SuspensionTitle(new TextureRegionDrawable(atlas.findRegion("icon_strut")), pName);
    }

    /**
     * The pref getters return the pinned constants, so the title always claims 120 by 62. The 120
     * width matches the width SliderPanel reports.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 62.0f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 10.0f * 12.0f;
    }
}
