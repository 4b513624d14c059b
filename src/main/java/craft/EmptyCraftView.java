/*
 * Placeholder shown when the crafting dialog has no content: a tinted parts icon above a centred
 * message. The message is set from string keys; it starts as the L_BLUEPRINT_CRAFT_NOTHING text
 * and is switched by CraftDialog.setAllUpgraded.
 */
package craft;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

/**
 * 显示未选择对象时显示的东西
 */
class EmptyCraftView extends Table {
    private final AutoSizeLabel label;

    public EmptyCraftView() {
        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor041, 26);
        label.setAlignment(Align.center);

        showEmptyMessage();

        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        Actor icon = new SafeImage(atlas.findRegion("car_parts_icon"));
        icon.setColor(ColorPalette.paletteColor050);

        add(icon).row();
        add(label).padTop(40);
    }

    public void showEmptyMessage() {
        setText("L_BLUEPRINT_CRAFT_NOTHING");
    }

    /**
     * Takes a localization key, not display text. The label shows the string that GameAssets
     * returns for that key.
     */
    public void setText(String key) {
        this.label.setText(GameAssets.getInstance().getString(key));
    }
}
