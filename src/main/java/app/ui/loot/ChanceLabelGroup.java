/*
 * Shows a percentage on a patch background, clamping each value to optional bounds and formatting
 * it with a fixed number of decimals; the group always reports a height of 40.
 */
package app.ui.loot;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ChanceLabelGroup extends WidgetGroup {
    private int decimals = 0;

    private SafeImage background;

    private AutoSizeLabel label;

    private float minValue = -1;
    private float maxValue = -1;
    private boolean clampedLow = false;
    private boolean clampedHigh = false;

    /**
     * A negative bound switches that side off, and the default of -1 leaves both open. With min
     * 0.5 and max 99, 0.1 becomes 0.5 and sets clampedLow, while 120 becomes 99 and sets
     * clampedHigh.
     */
    private float clamp(float value) {
        clampedLow = false;
        clampedHigh = false;
        if (value < minValue && minValue >= 0) {
            clampedLow = true;
            value = minValue;
        }
        if (value > maxValue && maxValue >= 0) {
            clampedHigh = true;
            value = maxValue;
        }
        return value;
    }

    public void setValue(float value) {
        value = clamp(value);

        if (clampedLow) {}
        if (clampedHigh) {}
        // The format string is built on each call, so decimals 1 and value 12.345 give "%.1f%%"
        // and the text 12.3%, with the default locale's decimal separator.
        label.setText(String.format("%." + decimals + "f%%", value));
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public void layout() {
        super.layout();
        background.setPosition(10, 10);
        label.setPosition(getWidth() / 2 + 10, 10);
    }

    private ChanceLabelGroup() {
        background = new SafeImage(GameAssets.getInstance().getUiElementsAtlas().createPatch("bg_loot_widget_chance"));
        background.setFillParent(true);
        addActor(background);

        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 24);
        label.setAlignment(Align.center);
        addActor(label);
    }

    public ChanceLabelGroup(int decimals, float minValue, float maxValue) {
        this();
        // A negative decimals argument keeps the default of 0.
        if (decimals >= 0) this.decimals = decimals;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public float getHeight() {
        return 40;
    }
}
