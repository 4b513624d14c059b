package i.b.c.r0.q1.stepper;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

/**
 * Look of a NumberStepper: a framed row of the decrease button, the value and the increase button.
 * Fields are public and mutable; null drawables and colours are left out.
 */
public class SpinnerStyle {
    /** Background behind the whole stepper, inset by the four frame values. */
    public Drawable frame;
    public float frameLeft;
    public float frameRight;
    public float frameTop;
    public float frameBottom;

    /** Background behind the value. */
    public Drawable valueBackground;
    public Color backgroundColor;

    public SoundButton.SoundButtonStyle decreaseStyle;
    public SoundButton.SoundButtonStyle increaseStyle;
    public AutoSizeLabel.AutoSizeLabelStyle labelStyle;

    /** Value colour while highlighted and otherwise. */
    public Color highlightedColor;
    public Color normalColor;
    public Color disabledTextColor;

    public float buttonWidth;
    public float valueWidth;
    /** Padding of the buttons on the frame's sides. */
    public float padLeft;
    public float padRight;
    public float padTop;
    public float padBottom;

    /** Size of the whole stepper. */
    public float width;
    public float height;
}
