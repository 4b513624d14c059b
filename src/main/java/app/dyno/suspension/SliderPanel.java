/*
 * Stacks a title, a numeric readout badge and a tall framed slider in one column to adjust one
 * setting. The slider reports changes to onSliderChanged, which passes the value to an optional
 * listener and refreshes the badge. Changes made in code through setValueAndRefresh refresh the
 * badge directly. A new panel starts with a range of 0 to 4 and a value of 2.
 */
package app.dyno.suspension;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.menu.BackgroundFrame;
import app.ui.slider.style.SliderStyle;
import app.ui.slider.style.SliderStyles;
import app.ui.slider2.Slider;
import app.ui.slider2.SliderBuilder;
import app.ui.widgets2.ClearableWidgetGroup;

public class SliderPanel extends Table {
    private ReadoutBadge valueLabel;
    private Slider slider;

    private Slider.ValueListener listener;

    public SliderPanel(Actor pTitle) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");

        // BG
        ClearableWidgetGroup settings = new ClearableWidgetGroup();

        Drawable background = new NinePatchDrawable(atlas.createPatch("dyno_suspension_slider_bg"));

        // The frame and the slider both fill the ClearableWidgetGroup, so the slider is drawn over
        // the frame at the cell's full size.
        BackgroundFrame frame = new BackgroundFrame(background, 4.0f, 4.0f, 4.0f, 4.0f);

        frame.setFillParent(true);

        settings.addActor(frame);

        valueLabel = new ReadoutBadge();

        SliderBuilder sliderBuilder = new SliderBuilder();
        SliderStyle sliderStyle = SliderStyles.createTireSlider();

        sliderStyle.labelStyle.font = GameAssets.getInstance().getRubikMediumFont();
        sliderStyle.labelStyle.height = 22.0f;
        sliderStyle.labelStyle.color = ColorPalette.paletteColor108;
        sliderStyle.labelStyle.width = 175.0f;
        sliderStyle.labelStyle.precision = 8;
        sliderStyle.value.color = ColorPalette.paletteColor108;
        sliderStyle.value.width = 78.0f;

        sliderBuilder.begin(sliderStyle);
        // The builder receives the parts in this order: increase control, bar, then decrease
        // control.
        sliderBuilder.withIncrease().withBar().withDecrease();

        slider = sliderBuilder.build();
        slider.setFillParent(true);

        settings.addActor(slider);

        defaults().space(10.0f * 3.0f);
        add(pTitle).row();
        add(valueLabel).row();
        // Fixed cell for the slider group: 10 * 10 = 100 wide and 10 * 60.5 = 605 tall.
        add(settings).size(10.0f * 10.0f, 10.0f * 60.50f)
                .expand()
                .center()
                .row();

        // The slider callback is bound before the default range and value are applied. No outside
        // listener is set yet, so any change event those calls raise only refreshes the badge.
        bindSlider();

        setMinimum(0.0f);
        setMaximum(4.0f);
        setValueAndRefresh(2.0f);

        update();
    }

    private void onSliderChanged(float pValue) {
        if (listener != null) {
            listener.onValueChanged(pValue);
        }

        update();
    }

    private void bindSlider() {
        slider.setListener(this::onSliderChanged);
    }

    public void setListener(Slider.ValueListener pListener) {
        listener = pListener;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public void setMaximum(float pValue) {
        slider.setRangeMax(pValue);
    }

    public void setMinimum(float pValue) {
        slider.setRangeMin(pValue);
    }

    public void setValueAndRefresh(float pValue) {
        slider.setValue(pValue);
        update();
    }

    public void setDisabled(boolean pValue) {
        slider.setDisabled(pValue);
    }

    /**
     * The badge text is the slider's current value passed through GameUtils.formatOneDigit.
     */
    public void update() {
        valueLabel.setText(GameUtils.formatOneDigit(slider.getValue()));
    }

    /**
     * Width is pinned at 120 (10 * 12), and getPrefWidth returns it; this is the same width
     * SuspensionTitle reports. Height is not pinned.
     */
    @Override
    public float getWidth() {
        return 10.0f * 12.0f;
    }
}
