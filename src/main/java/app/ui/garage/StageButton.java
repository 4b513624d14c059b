/*
 * A stage marker that cannot be touched. The button's own drawable is the stage icon, and a label
 * placed below it shows the localized stage name on its own background. setChecked and setDisabled
 * each swap the label's background and font colour together and repack, so the look follows
 * whatever state StageProgressBar sets from code.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Null;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class StageButton extends BaseButton {

    /**
     * Backgrounds for the label, one per state; the button's icon still comes from the inherited
     * up, checked and disabled drawables.
     */
    private static class StageButtonStyle extends SoundButton.SoundButtonStyle {
        @Null
        public Drawable upBackground;

        @Null
        public Drawable checkedBackground;

        @Null
        public Drawable disabledBackground;
    }


    private AutoSizeLabel stageLabel;
    private Table labelTable;

    private StageButtonStyle style;

    private StageButton(StageButtonStyle style, int stage) {
        super(style);
        this.style = style;

        // The text key is built from the stage number; for example, stage 2 gives
        // "L_SWAP_STAGE_2".
        stageLabel = AutoSizeLabel.createWithDefaultColor(GameAssets.getInstance().getString("L_SWAP_STAGE_" + stage), GameAssets.getInstance().getRubikSemiboldItalicFont(), 22);
        stageLabel.getStyle().background = style.upBackground;
        stageLabel.setOrigin(Align.center);
        labelTable = new Table();
        labelTable.add(stageLabel);

        addActor(labelTable);

        // Touch is disabled, so the checked and disabled states change only from code.
        setTouchable(Touchable.disabled);
    }

    public static StageButton createStage(int stage, TextureAtlas atlas) {
        StageButtonStyle style = new StageButtonStyle();
        style.checkedBackground = new NinePatchDrawable(atlas.createPatch("stage_bg_checked"));
        style.disabledBackground = new NinePatchDrawable(atlas.createPatch("stage_bg_disabled"));
        style.upBackground = new NinePatchDrawable(atlas.createPatch("stage_bg_up"));
        style.up = new TextureRegionDrawable(atlas.findRegion("stage_up"));
        style.checked = new TextureRegionDrawable(atlas.findRegion("stage_checked"));
        style.disabled = new TextureRegionDrawable(atlas.findRegion("stage_disabled"));

        return new StageButton(style, stage);
    }

    @Override
    public float getPrefHeight() {
        // The preferred size is the minimum size of the current background drawable, which is the
        // stage icon region.
        return getBackgroundDrawable().getMinHeight();
    }

    @Override
    public float getPrefWidth() {
        return getBackgroundDrawable().getMinWidth();
    }

    @Override
    public void layout() {
        super.layout();

        // The label is centred horizontally and placed 60 below the button's origin, outside the
        // button's own bounds.
        labelTable.setPosition(getWidth() / 2f - labelTable.getWidth() / 2f, -60);
    }

    @Override
    public void setChecked(boolean isChecked) {
        super.setChecked(isChecked);
        // The shared style object is changed in place, and setStyle is called again so the label
        // picks up the change.
        stageLabel.getStyle().background = isChecked ? style.checkedBackground : style.upBackground;
        stageLabel.getStyle().fontColor = isChecked ? ColorPalette.paletteColor056 : ColorPalette.paletteColor117;
        stageLabel.setStyle(stageLabel.getStyle());
        pack();
    }

    @Override
    public void setDisabled(boolean isDisabled) {
        super.setDisabled(isDisabled);
        // Each setter writes the background on its own, so the later call wins: setChecked(true)
        // after setDisabled(false) leaves the checked look, while the reverse order returns the
        // label to the up background.
        stageLabel.getStyle().background = isDisabled ? style.disabledBackground : style.upBackground;
        stageLabel.getStyle().fontColor = isDisabled ? ColorPalette.paletteColor007 : ColorPalette.paletteColor117;
        stageLabel.setStyle(stageLabel.getStyle());
        pack();
    }

}
