/*
 * A button that shows the chosen axle as a localized label between two arrow images. It only
 * displays a side; clicks are handled by its owner, which calls setSide. create builds the
 * nine-patch style from the base atlas, and the constructor lays out the arrows and the label and
 * applies state tints. The size is fixed at 490 by 100 through overridden getters, and the
 * preferred sizes go through them.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.vehicle.wheel2.Wheel;

public class WheelSideSelector extends BaseButton {
    /* Data and views */
    private String                  frontLabelKey = "L_WHEELS_FRONT";
    /**
     * The keys are resolved through GameAssets.getString each time update runs.
     */
    private String                  rearLabelKey  = "L_WHEELS_REAR";
    /**
     * Starts on REAR, so the constructor's update shows the rear label before anyone calls
     * setSide.
     */
    private Wheel.Position side          = Wheel.Position.REAR;
    private SafeImage               arrowLeft, arrowRight;
    private AutoSizeLabel           valueLabel;

    /* Initialization */
    protected WheelSideSelector(SoundButton.SoundButtonStyle style) {
        super(style);

        // Initializes the content views
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        arrowLeft = new SafeImage(atlas.findRegion("dyno_wheelside_arrow_left_up"));
        arrowRight = new SafeImage(atlas.findRegion("dyno_wheelside_arrow_right_up"));
        valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor041, 25);
        // Wrapping with center alignment lets a long translated label break onto extra lines
        // inside the middle cell.
        valueLabel.setWrap(true);
        valueLabel.setAlignment(Align.center);

        // Composing the content view
        Table content = new Table();
        content.pad(7);
        // The arrows are fixed at 94 each and the label takes the rest. With the fixed width of
        // 490 and padding of 7 per side, that leaves 490 - 14 - 188 = 288 if the button adds no
        // padding of its own.
        content.add(arrowLeft).size(94);
        content.add(valueLabel).grow();
        content.add(arrowRight).size(94);
        setContent(content).grow();

        // Applies the state colors
        applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor092)
                .setDownColor(ColorPalette.paletteColor009)
                .setDisabledColor(ColorPalette.paletteColor031)
        );

        update();
    }

    public static WheelSideSelector create() {
        TextureAtlas atlas = GameAssets.getInstance().getBaseAtlas();

        // Adjust styles
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("white_action_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_down"));
        // No checked drawable is set; only up, down and disabled have backgrounds.
        style.disabled = new NinePatchDrawable(atlas.createPatch("action_button_disabled"));

        return new WheelSideSelector(style);
    }

    /* Utils */
    public void setSide(Wheel.Position newSide) {
        this.side = newSide;
        // The label text changes at once; nothing else about the button depends on the side.
        update();
    }

    /* Lifecycle */
    @Override public float getPrefHeight() { return getHeight(); }

    @Override public float getPrefWidth() { return getWidth(); }

    public void update() {
        // Any side other than FRONT shows the rear label key.
        switch (side) {
            case FRONT:
                valueLabel.setText(GameAssets.getInstance().getString(frontLabelKey));
                break;
            default:
                valueLabel.setText(GameAssets.getInstance().getString(rearLabelKey));
                break;
        }
    }

    /**
     * Fixed size; the pref getters above return these values, so layouts cannot stretch the
     * button.
     */
    @Override public float getHeight() { return 100; }

    @Override public float getWidth() { return 490; }
}
