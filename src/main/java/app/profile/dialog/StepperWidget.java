/*
 * Gives a NumberStepper rounded styling. createStepper takes the minus and plus button images and
 * a rounded nine-patch frame from the UI atlas, and adds a bold value label style, colours and
 * widths. It places all of these in a SpinnerStyle and passes that style to the constructor. The
 * constructor then realigns the parent's cells so the buttons sit beside the value.
 */
package app.profile.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.AutoSizeLabel;
import i.b.c.r0.q1.stepper.NumberStepper;
import i.b.c.r0.q1.stepper.SpinnerStyle;

/**
 * Rounded stepper.
 */
public class StepperWidget extends NumberStepper {
    public StepperWidget(SpinnerStyle style) {
        super(style);

        // The decrease button aligns right, the increase button aligns left and the value cell
        // expands, so both buttons sit against the value instead of at the outer edges.
        decreaseCell.right();
        increaseCell.left();
        valueCell.expand();
    }

    public static StepperWidget createStepper() {
        // Every drawable below comes from this one atlas.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        SoundButton.SoundButtonStyle decrementStyle = new SoundButton.SoundButtonStyle();
        decrementStyle.up = new TextureRegionDrawable(atlas.findRegion("button_minus_up"));
        decrementStyle.down = new TextureRegionDrawable(atlas.findRegion("button_minus_down"));
        // Each button gets its own up, down and disabled image, so its pressed and disabled states
        // look different.
        decrementStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_minus_disabled"));

        SoundButton.SoundButtonStyle incrementStyle = new SoundButton.SoundButtonStyle();
        incrementStyle.up = new TextureRegionDrawable(atlas.findRegion("button_plus_up"));
        incrementStyle.down = new TextureRegionDrawable(atlas.findRegion("button_plus_down"));
        incrementStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_plus_disabled"));

        AutoSizeLabel.AutoSizeLabelStyle valueLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        valueLabelStyle.font = GameAssets.getInstance().getRubikBoldFont();
        valueLabelStyle.fontColor = ColorPalette.mainTextColor;
        valueLabelStyle.baseSize = 31;

        SpinnerStyle style = new SpinnerStyle();
        style.backgroundColor = ColorPalette.stepperBackgroundColor;
        // The normal value colour reuses the label's font colour, so the value text keeps a single
        // colour in the normal state.
        style.normalColor = valueLabelStyle.fontColor;
        style.decreaseStyle = decrementStyle;
        style.increaseStyle = incrementStyle;
        style.labelStyle = valueLabelStyle;
        style.buttonWidth = 70;
        style.valueWidth = 100;
        // The nine-patch frame stretches its rounded border to whatever size the stepper is laid
        // out at.
        style.frame = new NinePatchDrawable(atlas.createPatch("bg_rounded_border_white_beige"));

        return new StepperWidget(style);
    }
}
