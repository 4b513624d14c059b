/*
 * A vertical slider whose thumb height shows what fraction of a range is visible and whose
 * position shows a value from 0 to 1. setProgress sizes the thumb from the widget's current height
 * and derives how far it can travel. update then places the thumb, with value 0 at the top and 1
 * at the bottom. Touches on the track become that same 0 to 1 value and go to the listener, but
 * the thumb moves only when the caller passes the value back through setValue.
 */
package app.ui.slider;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ValueSlider extends WidgetGroup {

    /** The current value. */
    private float value;

    /** The remaining part of the track that may be scrolled through. In pixels. */
    private float travel;

    /** The height of the thumb. */
    private float thumbHeight;

    /** Insets. */
    private final float topInset = 2;
    /**
     * Only the top and bottom insets enter travel and the thumb's y; left and right shrink the
     * thumb's width in layout.
     */
    private final float bottomInset = 2;
    private final float leftInset = 2;
    private final float rightInset = 2;

    private SafeImage track;
    private SafeImage thumb;

    /** Event listener. */
    private SliderListener listener;

    // ---------------------------------------
    // Initialization
    // ---------------------------------------

    private void initDrag() {
        // Add a drag listener to the track.
        DragListener listener = new DragListener() {
            private void applyDrag(float y) {
                // Centers the thumb on the touch. With height 200 and a 50-high thumb, travel is
                // 146, so a touch at y 98 gives 73 / 146 = 0.5; touches near the ends clamp to 0
                // or 1.
                float value = MathUtils.clamp((y - thumbHeight/2) / travel, 0, 1);
                if(ValueSlider.this.listener != null) {
                    // Reports 1 - value because update puts value 0 at the top, so a touch at the
                    // top reports 0, which setValue draws at the top.
                    ValueSlider.this.listener.onValueChanged(1-value);
                }
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);
                applyDrag(y);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Applying before the superclass call makes a plain tap jump the value at once,
                // not only a drag.
                applyDrag(y);
                return super.touchDown(event, x, y, pointer, button);
            }
        };
        // A zero tap square lets dragging begin with the first pointer movement.
        listener.setTapSquareSize(0);
        track.addListener(listener);
    }

    protected ValueSlider(SliderStyle style) {
        value = 0;
        travel = 0;
        thumbHeight = 0;

        track = new SafeImage(style.track);
        // The track fills the group and takes all input; the thumb ignores touches, so presses on
        // it reach the track.
        track.setFillParent(true);

        thumb = new SafeImage(style.thumb);
        thumb.setTouchable(Touchable.disabled);

        addActor(track);
        addActor(thumb);
        initDrag();
    }

    public static ValueSlider createLightSlider() {
        SliderStyle style = new SliderStyle();
        style.track = ShaderDrawable.createRoundedColor(Color.valueOf("3B495E10"), 6);
        style.thumb = ShaderDrawable.createRoundedColor(Color.valueOf("F3F5F8"), 4);
        return new ValueSlider(style);
    }

    public static ValueSlider createDarkSlider() {
        SliderStyle style = new SliderStyle();
        style.track = ShaderDrawable.createRoundedColor(Color.valueOf("1F1F3164"), 6);
        style.thumb = ShaderDrawable.createRoundedColor(Color.valueOf("F3F5F8"), 4);
        return new ValueSlider(style);
    }

    public static ValueSlider createPremiumSlider() {
        SliderStyle style = new SliderStyle();
        style.track = new NinePatchDrawable(GameAssets.getInstance().getBankAtlas().createPatch("knob_info_premium"));
        style.thumb = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor007, 6);
        return new ValueSlider(style);
    }

    public static ValueSlider createTransparentSlider() {
        SliderStyle style = new SliderStyle();
        style.track = ShaderDrawable.createRoundedColor(Color.valueOf("3B495E80"), 6);
        style.thumb = ShaderDrawable.createRoundedColor(Color.valueOf("F3F5F8"), 4);
        return new ValueSlider(style);
    }

    // ---------------------------------------
    // Methods
    // ---------------------------------------


    @Override
    public void layout() {
        super.layout();

        // Initialize child positions
        float w = getWidth();

        // Adjust the thumb.
        thumb.setWidth(w - leftInset - rightInset);
        // The thumb spans the width minus the side insets and is centered, 2 pixels in from each
        // side; its y and height are set by update and setProgress.
        thumb.setX((w - thumb.getWidth()) * 0.5f);
    }



    // ---------------------------------------
    // Setters
    // ---------------------------------------

    /**
     * Change the value of the slider without notifying.
     */
    public void setValue(float value) {
        // The listener is not called here, so a value reported by a drag can be fed back without
        // triggering another report.
        this.value = value;
        update();
    }

    /**
     * Set the event listener.
     */
    public ValueSlider setListener(SliderListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called to configure the slider.
     */
    public void setProgress(float maxValue, float displayed) {
        // Example: height 200, maxValue 10 and displayed 2.5 give a fraction of 0.25, a 50-high
        // thumb and a travel of 200 - 50 - 2 - 2 = 146.
        float offset = MathUtils.clamp(displayed/ maxValue, 0, 1);
        float value = offset * getHeight();
        thumbHeight = value;
        travel = getHeight() - thumbHeight - topInset -bottomInset;
        thumb.setHeight(value);
        update();
    }

    public void update() {
        // Compute the scroll offset.
        float offset = (1-value) * travel;
        // Value 0 puts the thumb at y = travel + 2, with its top at height minus 2; value 1 puts
        // it at the bottom inset.
        thumb.setY(offset + bottomInset);
    }

    // ---------------------------------------
    // Nested types
    // ---------------------------------------

    /**
     * Drawables for the track and the thumb.
     */
    public static class SliderStyle {
        public Drawable track;
        public Drawable thumb;
    }

    /**
     * Generic event listener for the slider.
     */
    public interface SliderListener {

        void onValueChanged(float value);
    }
}
