/*
 * Wraps a NumberStepper and a title into a fixed 520 by 192 panel for adjusting a pressure value
 * in whole steps. Instances come only from create(), which builds the stepper's style from atlas
 * regions. Callers then set the range and value through the chainable withMinimum, withMaximum and
 * withValue. When the stepper reports a change, the panel passes the value to the listener given
 * to setListener, if there is one, and then calls update.
 */
package app.dyno.suspension;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;
import app.ui.wheelconfig.WheelLabel;
import i.b.c.r0.q1.stepper.NumberStepper;
import i.b.c.r0.q1.stepper.SpinnerStyle;

public class PneumoTunePanel extends Table {
    /**
     * Holds a NumberStepper despite the field name; decimals are set to 0, so it works in whole
     * steps.
     */
    private NumberStepper slider;
    private WheelLabel header;
    private NumberStepper.ValueListener listener;

    private PneumoTunePanel(SpinnerStyle pStyle) {
        slider = new NumberStepper(pStyle);
        slider.setDecimals(0);

        header = new WheelLabel("L_PNEUMO_TUNE_TITLE", null);
        header.setShowing(true);

        defaults().space(10.0f).expandX().center();

        add(header).row();
        // An empty expanding cell sits between the header and the stepper, pushing the stepper to
        // the bottom of the panel.
        add().expand().row();
        add(slider).growX().height(100.0f);

        bindSliderEvents();
    }

    /**
     * Callback from the stepper. A null listener is skipped, but update still runs.
     */
    private void onPressureChanged(float pValue) {
        if (listener != null) {
            listener.onValueChanged(pValue);
        }

        update();
    }

    private void bindSliderEvents() {
        slider.setValueListener(this::onPressureChanged);
    }

    /**
     * The constructor is private, so this is the only way to build the panel. The minus and plus
     * buttons each get up, down and disabled drawables. The value label uses a base size of 55 and
     * the same palette colour for normal and disabled text.
     */
    public static PneumoTunePanel create() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        SpinnerStyle spinnerStyle = new SpinnerStyle();

        SoundButton.SoundButtonStyle lessStyle = new SoundButton.SoundButtonStyle();

        lessStyle.up = new TextureRegionDrawable(atlas.findRegion("tires_psi_minus_up"));
        lessStyle.down = new TextureRegionDrawable(atlas.findRegion("tires_psi_minus_down"));
        lessStyle.disabled = new TextureRegionDrawable(atlas.findRegion("tires_psi_minus_disabled"));

        SoundButton.SoundButtonStyle moreStyle = new SoundButton.SoundButtonStyle();

        moreStyle.up = new TextureRegionDrawable(atlas.findRegion("tires_psi_plus_up"));
        moreStyle.down = new TextureRegionDrawable(atlas.findRegion("tires_psi_plus_down"));
        moreStyle.disabled = new TextureRegionDrawable(atlas.findRegion("tires_psi_plus_disabled"));

        AutoSizeLabel.AutoSizeLabelStyle autoLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle();

        autoLabelStyle.font = GameAssets.getInstance().getRubikMediumFont();
        autoLabelStyle.baseSize = 55.0f;
        autoLabelStyle.fontColor = ColorPalette.paletteColor009;

        spinnerStyle.decreaseStyle = lessStyle;
        spinnerStyle.increaseStyle = moreStyle;
        spinnerStyle.labelStyle = autoLabelStyle;
        spinnerStyle.normalColor = ColorPalette.paletteColor009;
        spinnerStyle.disabledTextColor = ColorPalette.paletteColor009;
        spinnerStyle.frame = new NinePatchDrawable(atlas.createPatch("dyno_suspension_slider_bg"));
        spinnerStyle.padLeft = 4.0f;
        spinnerStyle.padRight = 4.0f;
        spinnerStyle.padTop = 4.0f;
        spinnerStyle.padBottom = 4.0f;
        spinnerStyle.width = 100.0f;
        spinnerStyle.height = 320.0f;

        return new PneumoTunePanel(spinnerStyle);
    }

    public void setListener(NumberStepper.ValueListener pListener) {
        listener = pListener;
    }

    /**
     * Returns this so the range and value can be chained, as in
     * withMinimum(min).withMaximum(max).withValue(v).
     */
    public PneumoTunePanel withMaximum(float pValue) {
        slider.setMaxValue(pValue);
        return this;
    }

    public PneumoTunePanel withMinimum(float pValue) {
        slider.setMinValue(pValue);
        return this;
    }

    public PneumoTunePanel withValue(float pValue) {
        slider.setValue(pValue);
        return this;
    }

    public void setDisabled(boolean pValue) {
        slider.setHighlighted(pValue);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    /**
     * Width and height are constants that ignore any assigned size. The pref getters return them,
     * so a parent layout always gives the panel 520 by 192.
     */
    @Override
    public float getHeight() {
        return 192.0f;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 520.0f;
    }

    public void update() {

    }
}
