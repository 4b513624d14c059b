/*
 * Draws an overlay that explains the drive controls: a shade covers the area, three icons sit in a
 * row with a centred caption under each, and a left-aligned note runs below them. A tap anywhere
 * on it is passed to the TapListener, which AdvancedInfoToggle uses to close it. show and hide
 * fade its alpha over 0.35 s, and hide makes it invisible only once the fade ends.
 */
package app.race.gear.info;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class AdvancedInfoPanel extends Table {
    private Image shadeImage;
    private Image blockImage;
    private Image fourWdImage;
    private Image brakeImage;

    private AutoSizeLabel blockLabel;
    private AutoSizeLabel driveLabel;
    private AutoSizeLabel brakeLabel;
    private AutoSizeLabel additionalLabel;

    /**
     * Null until setTapListener is called; taps are ignored while it is null.
     */
    private TapListener tapListener;

    public interface TapListener {
        void onTap();
    }

    public AdvancedInfoPanel(TextureAtlas atlas) {
        // Added with addActor rather than as a cell, so it stretches behind the icon table over
        // the whole panel without taking a place in the grid.
        shadeImage = new SafeImage(atlas.findRegion("shade_bg"));
        shadeImage.setFillParent(true);

        blockImage = new SafeImage(atlas.findRegion("block_big"));
        fourWdImage = new SafeImage(atlas.findRegion("4wd_big"));
        brakeImage = new SafeImage(atlas.findRegion("brake_big"));

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = GameAssets.getInstance().getUbuntuRegularFont();
        labelStyle.fontColor = ColorPalette.paletteColor057;
        labelStyle.baseSize = 28;

        blockLabel = AutoSizeLabel.createEmpty(labelStyle);
        blockLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_BLOCK"));
        blockLabel.setAlignment(Align.center);

        driveLabel = AutoSizeLabel.createEmpty(labelStyle);
        driveLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_DRIVE"));
        driveLabel.setAlignment(Align.center);

        brakeLabel = AutoSizeLabel.createEmpty(labelStyle);
        brakeLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_BRAKE"));
        brakeLabel.setAlignment(Align.center);

        additionalLabel = AutoSizeLabel.createEmpty(labelStyle);
        // Colour markup built from the hex that Color.toString returns: the N is drawn in green,
        // then the colour switches back to the label colour for the rest of the text. The string
        // is passed as an argument into the localised note.
        String doneStr = "[#" + Color.GREEN + "]N[#" + labelStyle.fontColor + "]";
        additionalLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_ADDITIONAL", doneStr));
        additionalLabel.setAlignment(Align.left);

        Table table = new Table();

        table.add(blockImage);
        // Side padding of 50 spaces the middle icon from its neighbours; the captions below fall
        // into the same three columns.
        table.add(fourWdImage).pad(0, 50, 0, 50);
        table.add(brakeImage).row();

        table.add(blockLabel).padTop(25).top();
        table.add(driveLabel).padTop(25).top();
        table.add(brakeLabel).padTop(25).top();

        addActor(shadeImage);
        add(table).center().row();
        add(additionalLabel).padTop(25).top();

        bindTap();
    }

    private void bindTap() {
        // The listener sits on the whole panel, so a tap on the shade counts as well as a tap on
        // the icons.
        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (tapListener != null) {
                    tapListener.onTap();
                }
            }
        });
    }

    public void setTapListener(TapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void hide() {
        clearActions();
        // isVisible stays true while the fade runs and turns false only at its end;
        // AdvancedInfoToggle checks it to decide which way to toggle.
        addAction(Actions.sequence(Actions.alpha(0, 0.35f, Interpolation.sine), Actions.hide()));
    }

    /**
     * Clearing actions cancels a running hide; alpha is not reset to 0, since after a hide it is
     * already 0 and fades back to 1.
     */
    public void show() {
        clearActions();
        layout();
        addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.35f, Interpolation.sine)));
    }
}
