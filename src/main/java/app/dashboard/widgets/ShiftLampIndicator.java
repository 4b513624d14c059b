/*
 * A shift-lamp widget. An "off" image fills the group, and a full-size overlay image on top of it
 * changes its drawable with the LampState. RED, GREEN and YELLOW each set their own drawable, and
 * OFF clears the overlay so only the background shows. The preferred size comes from the
 * background region, and the constructor packs the group to that size.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.core.game.screen.BlendedImage;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class ShiftLampIndicator extends ClearableWidgetGroup {

    public enum LampState {
        OFF,
        RED,
        GREEN,
        YELLOW
    }

    private SafeImage background;
    private Drawable redDrawable;
    private Drawable greenDrawable;
    private Drawable yellowDrawable;
    private BlendedImage lampImage;

    private LampState state;

    public ShiftLampIndicator() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        background = new SafeImage();
        background.setFillParent(true);
        background.setTextureRegion(atlas.findRegion("control_panel_shift_lamp_off2"));

        addActor(background);

        // The three lit drawables are built once here and reused on every state change.
        redDrawable = new TextureRegionDrawable(atlas.findRegion("control_panel_shift_lamp_red2"));
        greenDrawable = new TextureRegionDrawable(atlas.findRegion("control_panel_shift_lamp_green2"));
        yellowDrawable = new TextureRegionDrawable(atlas.findRegion("control_panel_shift_lamp_yellow2"));

        lampImage = new BlendedImage();
        lampImage.setFillParent(true);
        addActor(lampImage);

        state = LampState.OFF;
        // pack() sizes the group to the background's preferred size, so the fill-parent children
        // get real bounds.
        pack();
    }

    public static ShiftLampIndicator create() {
        return new ShiftLampIndicator();
    }

    @Override
    public float getPrefHeight() {
        return background.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return background.getPrefWidth();
    }

    public void setState(LampState state) {
        // A null state is rejected before the stored state or the drawable changes.
        if (state == null) {
            throw new IllegalArgumentException("state cannot be null");
        }
        this.state = state;

        if (state == LampState.GREEN) {
            lampImage.setDrawable(greenDrawable);
        } else if (state == LampState.RED) {
            lampImage.setDrawable(redDrawable);
        } else if (state == LampState.YELLOW) {
            lampImage.setDrawable(yellowDrawable);
        } else {
            lampImage.clearDrawable();
        }
    }
}
