/*
 * Draws a bar from a background image, one clipped fill segment per stored value and a foreground
 * overlay, stacked in that order. Values are stored raw and turned into fractions of one shared
 * maxValue when layout calls updateSegments, so each setter only invalidates. ProgressAction
 * tweens one segment's value through setValue, and animateTo chains these actions, a short delay
 * and an optional callback.
 */
package app.ui.loot;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.clip.ProgressClipper;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

import java.util.ArrayList;
import java.util.List;

public class ProgressBar extends ClearableWidgetGroup {
    /**
     * Holds one value per segment, matched by index; the constructor creates one of each.
     */
    protected List<Float> values;
    protected List<ProgressClipper> segments;
    /**
     * Shared by all segments. Both setters reject a max of zero or below, so updateSegments never
     * divides by zero.
     */
    protected float maxValue = 1;

    private SafeImage fill;
    private SafeImage foreground;

    private Style group;

    private static class Padding {
        public float left;
        public float right;
        public float bottom;
        public float top;
    }
    private Padding margins;

    public ProgressBar(Style style) {
        group = style;
        fill = new SafeImage(style.background);
        values = new ArrayList<>(1);
        values.add(0f);
        segments = new ArrayList<>(1);
        segments.add(new ProgressClipper(style));

        foreground = new SafeImage(style.knobBefore);
        foreground.setFillParent(true);

        margins = new Padding();

        fill.setFillParent(true);
        addActor(fill);
        // Added between the background and the foreground, so the fill draws over the background
        // and under the overlay.
        addActor(segments.get(0).getActor());
        addActor(foreground);
    }

    private void cutSegment(int index, float x, float y, float w, float h, float percent) {
        segments.get(index).apply(x, y, w, h, percent);
    }

    private void stretchSegment(int index, float x, float y, float w, float h, float percent) {
        segments.get(index).applyWithoutRegion(x, y, w, h, percent);
    }

    private int segmentCount() {
        return this.segments.size();
    }

    public void setPadding(float value) {
        this.setPadding(value, value, value, value);
    }

    public void setPadding(float left, float right, float bottom, float top) {
        this.margins.left = left;
        this.margins.right = right;
        this.margins.bottom = bottom;
        this.margins.top = top;
    }

    public void setPercent(float value) {
        // Clamps to 0..1 before scaling, so 1.5 with max 200 stores 200 in every segment.
        this.setValue(MathUtils.clamp(value, 0.f, 1.f) * getMaxValue(), getMaxValue());
    }

    public void setValue(float value, float maxValue) {
        if(maxValue <= 0) throw new IllegalArgumentException("Max value of progress bar cannot be less or equal zero.");
        // Sets every segment, unlike the indexed overload below.
        for (int i = 0; i < this.values.size(); i++) {
            values.set(i, value);
        }
        this.maxValue = maxValue;
        this.invalidate();
    }

    public void setValue(float value, float maxValue, int index) {
        if(maxValue <= 0) throw new IllegalArgumentException("Max value of progress bar cannot be less or equal zero.");
        if (index < 0 || index >= values.size()) throw new ArrayIndexOutOfBoundsException("index exceeds bounds of values array.");
        values.set(index, value);
        // Even the indexed form replaces the shared max, so a new max rescales all segments, not
        // only this one.
        this.maxValue = maxValue;
        this.invalidate();
    }

    public static class ProgressAction extends TemporalAction {
        private float startValue;
        private float endValue;
        private float maxValue;
        /**
         * Defaults to segment 0, which is what create uses.
         */
        private int segmentIndex = 0;

        private ProgressBar bar;

        public static ProgressAction create(float endValue, float duration, Interpolation interpolation) {
            ProgressAction action = new ProgressAction();
            action.setDuration(duration);
            action.endValue = endValue;
            action.setInterpolation(interpolation);
            return action;
        }

        public static ProgressAction createSegment(float endValue, float duration, Interpolation interpolation, int segmentIndex) {
            ProgressAction action = new ProgressAction();
            action.setDuration(duration);
            action.endValue = endValue;
            action.setInterpolation(interpolation);
            action.segmentIndex = segmentIndex;
            return action;
        }

        @Override
        protected void begin() {
            super.begin();
            // The start value and max are read when the action begins, not when it is created, so
            // a queued action continues from whatever the previous one left.
            startValue = bar.getValueAt(this.segmentIndex);
            maxValue = bar.getMaxValue();
        }

        @Override
        public void setTarget(Actor actor) {
            super.setTarget(actor);

            // The cast throws ClassCastException if the action is added to an actor that is not a
            // ProgressBar.
            bar = (ProgressBar) actor;
        }

        @Override
        protected void update(float percent) {
            // Linear blend by the interpolated percent: start 0.2, end 0.8 and percent 0.5 give
            // 0.5.
            bar.setValue(startValue + (endValue - startValue) * percent, maxValue, this.segmentIndex);
        }
    }

    public void animateTo(float value, float duration, Interpolation interpolation) {
        this.animateTo(value, duration, interpolation, () -> {    });
    }

    public void animateTo(float value, float duration, Interpolation interpolation, Callback callback) {
        // Removes every action on this bar, including an unfinished tween, before queuing the new
        // one.
        clearActions();
        // Only segment counts of one and two get an animation; any other count adds nothing, and
        // the callback never runs.
        if (this.segmentCount() == 1) {
            addAction(Actions.sequence(
                    ProgressAction.create(value, duration, interpolation),
                    Actions.delay(0.35f),
                    Actions.run(() -> { if (callback != null) callback.execute(); } )
            ));
        }
        if (this.segmentCount() == 2) {
            // The two segments animate one after the other toward the same value, each taking the
            // full duration.
            addAction(Actions.sequence(
                    ProgressAction.createSegment(value, duration, interpolation, 0),
                    ProgressAction.createSegment(value, duration, interpolation, 1),
                    Actions.delay(0.35f),
                    Actions.run(() -> { if (callback != null) callback.execute(); } )
            ));
        }
    }

    protected void updateSegments() {
        float width = this.getWidth();
        float height = this.getHeight();

        // Margins shrink the drawing area: width 200 with left 4 and right 6 leaves 190, and
        // segments start at the left and top margins.
        float padding_x = this.margins.left + this.margins.right;
        float padding_y = this.margins.top + this.margins.bottom;
        float space_x = width - padding_x;
        float space_y = height - padding_y;

        for (int i = 0; i < this.segments.size(); i++) {
            var value = this.values.get(i);
            var segment = this.segments.get(i);
            // Each segment's configured resize mode chooses between stretching to the fraction and
            // cutting its region to it.
            switch (segment.getConfig().resize) {
                case STRETCH:
                    this.stretchSegment(i, this.margins.left, this.margins.top, space_x, space_y, percentOf(value, this.maxValue));
                    break;
                case CUT:
                    this.cutSegment(i, this.margins.left, this.margins.top, space_x, space_y, percentOf(value, this.maxValue));
                    break;
            }
        }
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getPercent() {
        return percentOf(getValue(), getMaxValue());
    }

    @Override
    public float getPrefHeight() {
        // Preferred size comes from the background drawable, so it ignores padding and values.
        return fill.getPrefHeight();
    }

    @Override
    public float getPrefWidth() {
        return fill.getPrefWidth();
    }

    public float getValue() {
        // Reports segment 0 only; getPercent uses this too.
        return this.values.get(0);
    }

    @Override
    public void layout() {
        super.layout();
        this.updateSegments();
    }

    public float percentOf(float value, float max) {
        // Clamped: value 3 with max 2 gives 1, and a negative value gives 0.
        return MathUtils.clamp(value / max, 0, 1);
    }

    public void setVertical(boolean isVertical) {
        for(int i = 0; i < this.segments.size(); i++) {
            this.segments.get(i).setVertical(isVertical);
        }
    }

    public static enum Direction {
        LOW_TO_HIGH,
        HIGH_TO_LOW
    }

    public static enum ResizeMode {
        STRETCH,
        CUT
    }

    public static class Style {
        public Drawable background;
        public Drawable knob;
        public Drawable knobBefore;
        public ResizeMode resize = ResizeMode.STRETCH;
        public Direction direction = Direction.LOW_TO_HIGH;
    }

    public Style getGroup() {
        return this.group;
    }

    public float getValueAt(int index) {
        // Throws IndexOutOfBoundsException for an index with no segment, which a createSegment
        // action hits in begin.
        return this.values.get(index);
    }
}
