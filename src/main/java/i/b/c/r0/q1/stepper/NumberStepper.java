/*
 * A horizontal control made of a decrease button, a value label and an increase button over a
 * frame, holding a float value clamped to a min/max range. Holding a button repeats a step every
 * 0.05 seconds; the step is one unit of the last shown decimal place, so two decimals give 0.01.
 * After each change, update clamps the value, disables buttons at the bounds and reformats the
 * label. The listener hears only button-driven changes, not setValue calls, and highlighting
 * disables both buttons and switches the label color.
 */
package i.b.c.r0.q1.stepper;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.menu.BackgroundFrame;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.loot.RepeatTouchListener;
import app.game.core.GameUtils;

/**
 * Manages value visualization with help of two buttons - for increasing and decreasing.
 */
public class NumberStepper extends Table
{

    public interface ValueListener
    {
        void onValueChanged(float value);
    }

    protected Cell decreaseCell;

    protected Cell valueCell;

    protected Cell increaseCell;

    private boolean highlighted;

    private ValueListener listener;

    /**
     * Both bounds start at 0, so until they are set every value clamps to 0 and both buttons are
     * disabled, since 0 <= 0 and 0 >= 0.
     */
    private float maxValue;

    private float minValue;

    /** Number of decimal places shown. */
    private int decimals;

    /** The value at the moment. */
    private float value;

    private SafeImage container;

    private BaseButton increaseButton;

    private BaseButton decreaseButton;

    private AutoSizeLabel valueLabel;

    private SpinnerStyle style;


    public NumberStepper(final SpinnerStyle style)
    {
        // Zero decimals means steps of 1 and whole-number text.
        decimals = 0;

        this.style = style;

        /* Add background frame */
        addActorAt(0, new BackgroundFrame(style.frame, style.frameTop, style.frameLeft,
            style.frameRight, style.frameBottom));

        // Create actors
        this.container = new SafeImage(style.valueBackground);
        // The background is added as a plain child rather than into a table cell, so it fills the
        // middle table behind the label instead of taking its own cell.
        this.container.setFillParent(true);
        this.increaseButton = BaseButton.create(style.increaseStyle);
        this.decreaseButton = BaseButton.create(style.decreaseStyle);
        this.valueLabel = AutoSizeLabel.createEmpty(style.labelStyle);

        // Compose final widget
        Table middle = new Table();

        middle.addActor(this.container);
        middle.add(this.valueLabel);

        // Outer padding is applied only on the sides facing the frame; the inner side is 0, so
        // each button sits flush against the value column.
        this.decreaseCell = this.add(decreaseButton).width(style.buttonWidth).pad(
            style.padTop,
            style.padLeft,
            style.padBottom,
            0f)
            .growY();

        this.valueCell = this.add(middle).width(style.valueWidth);

        this.increaseCell = this.add(increaseButton).width(style.buttonWidth).pad(
            style.padTop,
            0f,
            style.padBottom,
            style.padRight)
            .growY();

        // update writes to the label and both buttons, so it can only run after they have been
        // created above.
        update();

        bindButtons();
    }


    // Methods //

    private void bindButtons()
    {
        // Add listener to decrease button, it fires every 0.05 seconds while held.
        this.decreaseButton.addListener(
            new RepeatTouchListener(this.decreaseButton)
            {

                @Override
                public void onRepeat(float deltaTime)
                {
                    decrement();

                    if(listener != null)
                    {
                        // The reported value has already been clamped by decrement, so it never
                        // leaves the min/max range.
                        listener.onValueChanged(getValue());
                    }
                }
            }.setFixedInterval(true, 0.05f)
        );

        // Add listener to increase button
        this.increaseButton.addListener(
            new RepeatTouchListener(this.increaseButton)
            {

                @Override
                public void onRepeat(float deltaTime)
                {
                    increment();

                    if(listener != null)
                    {
                        listener.onValueChanged(getValue());
                    }
                }
            }.setFixedInterval(true, 0.05f)
        );
    }


    private float getStepSize()
    {
        // For example, 3 decimals give 1 / 10^3 = 0.001.
        float difference = 1f / (float)Math.pow(10, this.decimals);
        return difference;
    }


    private float decrement()
    {
        float newValue = this.getValue() - getStepSize();  // Difference depends on accuracy

        // The returned newValue is the value before clamping: with value 0 and min 0, this returns
        // -1 while getValue stays 0.
        this.setValue(newValue);
        this.update();

        return newValue;
    }


    private float increment()
    {
        float newValue = this.getValue() + getStepSize(); // Difference depends on accuracy

        this.setValue(newValue);
        this.update();

        return newValue;
    }


    private void updateTextColor()
    {
        // A null color in the style leaves the label's current font color unchanged.
        if(this.highlighted)
        {
            if(style.highlightedColor != null)
            {
                valueLabel.getStyle().fontColor = style.highlightedColor;
            }
        }
        else
        {
            if(style.normalColor != null)
            {
                valueLabel.getStyle().fontColor = style.normalColor;
            }
        }
    }


    // Public Operations //

    /** Make the number between specified minimum and maximum. */
    public void clampValue()
    {
        // Only the field changes; the label and buttons refresh on the next update.
        this.value = MathUtils.clamp(this.value, this.minValue, this.maxValue);
    }


    public float getValue()
    {
        return this.value;
    }


    /**
     * While highlighted, both buttons are disabled whatever the value; clearing the flag
     * re-enables them according to the bounds.
     */
    public NumberStepper setHighlighted(boolean highlight)
    {
        this.highlighted = highlight;
        updateButtonStates();
        updateTextColor();
        return this;
    }


    public NumberStepper setValueListener(ValueListener listener)
    {
        this.listener = listener;
        return this;
    }


    public NumberStepper setMaxValue(float maxValue)
    {
        // Setting a bound neither re-clamps nor refreshes the stepper; call update or setValue
        // afterwards.
        this.maxValue = maxValue;
        return this;
    }


    public NumberStepper setMinValue(float minValue)
    {
        this.minValue = minValue;
        return this;
    }


    /** Amount of decimals supported. */
    public NumberStepper setDecimals(int decimals)
    {
        // Out-of-range input is clamped, so 5 becomes 3, which keeps the format switch in update
        // exhaustive; the label keeps its old format until the next update.
        this.decimals = MathUtils.clamp(decimals, 0, 3);
        return this;
    }


    public NumberStepper setValue(float value)
    {
        this.value = value;
        update();
        return this;
    }


    public void updateButtonStates()
    {
        this.decreaseButton.setDisabled(this.value <= this.minValue || highlighted);
        this.increaseButton.setDisabled(this.value >= this.maxValue || highlighted);
    }


    public void update()
    {
        clampValue();
        updateButtonStates();

        // setDecimals keeps decimals within 0 to 3, so exactly one branch always runs.
        switch(this.decimals)
        {
            case 0:
                this.valueLabel.setText(GameUtils.formatWhole(getValue()));
                break;
            case 1:
                this.valueLabel.setText(GameUtils.formatOneDigit(getValue()));
                break;

            case 2:
                this.valueLabel.setText(GameUtils.formatTwoDigits(getValue()));
                break;

            case 3:
                this.valueLabel.setText(GameUtils.formatThreeDigits(getValue()));
                break;
        }
    }

}
