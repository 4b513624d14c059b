/*
 * Quantity picker built from a min button, a number stepper with its own minus and plus buttons,
 * and a max button. The integer value, the bounds and a disabled flag are mirrored here so update
 * can clamp the value and enable or disable the shortcut buttons. setMinValue, setMaxValue and
 * setValue push to the stepper first and then call update. Changes made in the stepper arrive
 * through notifyListener and programmatic ones through setValue, and both report an int to the
 * registered ValueListener when one is set.
 */
package app.ui.counter;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import i.b.c.r0.q1.stepper.NumberStepper;
import i.b.c.r0.q1.stepper.SpinnerStyle;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class CountSpinner extends Table {

    private ValueListener listener;

    private int value;
    private boolean disabled;
    /**
     * These defaults bound the value to 1..999 until setMinValue or setMaxValue change them.
     */
    private int minValue = 1;
    private int maxValue = 999;

    private BaseButton minButton;
    private BaseButton maxButton;

    private NumberStepper counter;

    private CountSpinner() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        minButton = ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_COUNT_WIDGET_MIN"), 30);
        maxButton = ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_COUNT_WIDGET_MAX"), 30);

        SoundButton.SoundButtonStyle minusButtonStyle = new SoundButton.SoundButtonStyle();
        minusButtonStyle.up = new TextureRegionDrawable(atlas.findRegion("button_minus_up"));
        minusButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("button_minus_down"));
        minusButtonStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_minus_disabled"));

        SoundButton.SoundButtonStyle plusButtonStyle = new SoundButton.SoundButtonStyle();
        plusButtonStyle.up = new TextureRegionDrawable(atlas.findRegion("button_plus_up"));
        plusButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("button_plus_down"));
        plusButtonStyle.disabled = new TextureRegionDrawable(atlas.findRegion("button_plus_disabled"));

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        labelStyle.font = GameAssets.getInstance().getRubikMediumFont();
        labelStyle.fontColor = ColorPalette.paletteColor041;
        labelStyle.baseSize = 40;

        SpinnerStyle style = new SpinnerStyle();
        style.decreaseStyle = minusButtonStyle;
        style.increaseStyle = plusButtonStyle;
        style.labelStyle = labelStyle;
        style.valueWidth = 100;
        style.width = 432;
        style.frame = new NinePatchDrawable(atlas.createPatch("bg_rounded_border_white_light"));

        counter = new NumberStepper(style);
        // Zero decimals keeps the stepper on whole numbers, matching the int cast applied whenever
        // its float value is read.
        counter.setDecimals(0);

        this.defaults().space(14);
        this.add(minButton).size(140, 100);
        this.add(counter).growY();
        this.add(maxButton).size(140, 100);

        bindListeners();
    }

    private void bindListeners() {
        counter.setValueListener(value -> notifyListener(value));

        minButton.register((ClickEventListener) o -> onMinPressed(o));
        maxButton.register((ClickEventListener) o -> onMaxPressed(o));
    }

    private void notifyListener(float value) {
        // The cast truncates toward zero, so a stepper value of 4.0 is reported as 4.
        int sended = (int)value;
        if(listener != null) {
            listener.onValueChanged(sended);
            this.value = sended;
            update();
        }
    }

    private void onMinPressed(Object o) {
        setValue(this.minValue);
    }

    private void onMaxPressed(Object o) {
        setValue(this.maxValue);
    }

    public static CountSpinner create() {
        return new CountSpinner();
    }

    /**
     * This sets the shared flag on both shortcut buttons; update then overrides each button
     * individually based on the current value.
     */
    private void setDisabled(boolean value) {
        this.disabled = value;
        maxButton.setDisabled(value);
        minButton.setDisabled(value);
    }

    public int getValue() {
        return (int)counter.getValue();
    }

    /**
     * Width and height are fixed at 1019 by 100 and the preferred size reads them, so a parent
     * table lays this widget out at that size whatever bounds it is given.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 1019;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setValue(int value) {
        this.value = value;
        counter.setValue(value);
        update();

        // The listener receives the stepper's value read back as an int rather than the argument,
        // so it sees whatever the stepper accepted.
        if(listener != null) {
            listener.onValueChanged(getValue());
        }
    }

    public CountSpinner setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        this.counter.setMaxValue(maxValue);
        update();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        this.counter.setMinValue(minValue);
        update();
    }

    public void update() {
        // Equal or crossed bounds leave no range, so both shortcut buttons are disabled and the
        // checks below keep them so.
        setDisabled(minValue >= maxValue);
        value = MathUtils.clamp(value, minValue, maxValue);
        // With bounds 1..5 a value of 5 disables max while min follows the shared flag and stays
        // enabled; a value of 1 does the reverse, and a value of 7 is first clamped to 5.
        if(value >= maxValue) {
            maxButton.setDisabled(true);
        } else {
            maxButton.setDisabled(isDisabled());
        }

        if(value <= minValue) {
            minButton.setDisabled(true);
        } else {
            minButton.setDisabled(isDisabled());
        }
        counter.update();
    }

    public interface ValueListener {
        void onValueChanged(int value);
    }

}
