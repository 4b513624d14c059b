/*
 * Warning strip with a 36 px icon and a centred, wrapping label on a nine-patch background; its
 * height always reports 64 while its width follows packing.
 */
package app.core.game.screen.menu.carshop;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class WarningBanner extends Table {
    private AutoSizeLabel label;

    public WarningBanner(String text) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        setBackground(new NinePatchDrawable(atlas.createPatch("warn_bg")));

        label = AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 22);
        label.setAlignment(Align.center);
        label.setWrap(true);

        add(new SafeImage(atlas.findRegion("warn_info"))).size(36);
        add(label).growX().padLeft(10);
    }

    /**
     * Caps the label width, then invalidates and packs so the banner's own width follows the new
     * wrap; callers read getWidth right after to position it.
     */
    public void setWrapWidth(float width) {
        label.setMaxWidth(width);
        invalidate();
        pack();
    }

    /**
     * Packs again so the width fits the new text.
     */
    public void setText(String text) {
        label.setText(text);
        pack();
    }

    @Override
    public float getHeight() {
        return 64;
    }
}
