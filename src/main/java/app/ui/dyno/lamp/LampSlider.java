/*
 * Lets the user set three RPM thresholds by dragging three lamp markers along a horizontal track
 * whose width spans 0 to maxValue. Values map to pixels linearly (pixel = width * value /
 * maxValue). Each lamp is placed so its anchor x from getScaledWidth lands on that pixel while the
 * whole 143-wide actor stays inside the track. A drag changes the grabbed lamp's value, clamps it
 * to the track and then to its neighbours, moves the lamp and reports the result. loadTune seeds
 * the values from a car, and layout repositions all three.
 */
package app.ui.dyno.lamp;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import app.game.logic.car.Car;
import app.ui.widgets2.ClearableWidgetGroup;

public class LampSlider extends ClearableWidgetGroup {

    /**
     * This is the value at the track's right edge. It must be set through setMaxValue before
     * layout, because positionLamp divides by it.
     */
    private float maxValue;

    /**
     * Left-to-right order is yellow, green, red; constrainLamp only checks each lamp against its
     * immediate neighbours.
     */
    private LampActor
            yellowLamp = new LampActor(LampType.YELLOW),
            greenLamp = new LampActor(LampType.GREEN),
            redLamp = new LampActor(LampType.RED);

    private Listener listener;
    private Car tune;

    public LampSlider() {
        // pack sizes each lamp to its preferred width of 143 before the slider positions them.
        yellowLamp.pack();
        greenLamp.pack();
        redLamp.pack();

        this.addActor(yellowLamp);
        this.addActor(greenLamp);
        this.addActor(redLamp);

        addDragListeners();
    }

    private void addDragListeners() {

        yellowLamp.addListener(new DragListener() {

            // Pointer position where the drag began, in the lamp's own coordinates.
            float startX = 0f, startY = 0f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                float width = getWidth();

                // The lamp moves on every drag event, so x - startX is the pointer's offset from
                // its grab point in the lamp's latest position, and only new movement is added
                // each time. For example, width 1000, maxValue 8000 and a 50 offset add 400.
                float dragPixels = (x - startX) / width;
                // maxValue here is still the slider's field, because the local of the same name is
                // declared only below.
                float dragValue = maxValue * dragPixels;

                float newValue = yellowLamp.getValue() + dragValue;

                float minValue = minValueFor(yellowLamp);
                float maxValue = maxValueFor(yellowLamp);

                // Keeps the lamp within the track first, then within its neighbours.
                newValue = MathUtils.clamp(newValue, minValue, maxValue);

                yellowLamp.setValue(newValue);
                // Yellow has no left neighbour, and green limits it on the right. Neighbours are
                // read at their current x and are never pushed.
                constrainLamp(null, yellowLamp, greenLamp);
                positionLamp(yellowLamp, LampType.YELLOW, width);

                // Reports the value after both clamps, not the raw drag result.
                if (listener != null) listener.onYellowChanged(yellowLamp.getValue());
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);
                this.startX = x;
                this.startY = y;
            }
        });

        greenLamp.addListener(new DragListener() {

            float startX = 0f, startY = 0f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                float width = getWidth();
                float dragPixels = (x - startX) / width;
                float dragValue = maxValue * dragPixels;

                float newValue = greenLamp.getValue() + dragValue;

                float minValue = minValueFor(greenLamp);
                float maxValue = maxValueFor(greenLamp);

                newValue = MathUtils.clamp(newValue, minValue, maxValue);

                greenLamp.setValue(newValue);
                // Green is bounded on both sides, by yellow on the left and red on the right.
                constrainLamp(yellowLamp, greenLamp, redLamp);
                positionLamp(greenLamp, LampType.GREEN, width);

                if (listener != null) listener.onGreenChanged(greenLamp.getValue());
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);
                this.startX = x;
                this.startY = y;
            }
        });

        redLamp.addListener(new DragListener() {

            float startX = 0f, startY = 0f;

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                float width = getWidth();
                float dragPixels = (x - startX) / width;
                float dragValue = maxValue * dragPixels;

                float newValue = redLamp.getValue() + dragValue;

                float minValue = minValueFor(redLamp);
                float maxValue = maxValueFor(redLamp);

                newValue = MathUtils.clamp(newValue, minValue, maxValue);

                redLamp.setValue(newValue);
                // Red is bounded only on the left, by green.
                constrainLamp(greenLamp, redLamp, null);
                positionLamp(redLamp, LampType.RED, width);

                if (listener != null) listener.onRedChanged(redLamp.getValue());
            }

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);
                this.startX = x;
                this.startY = y;
            }
        });
    }

    /**
     * Converts this lamp's largest pixel into a value, using the same ratio positionLamp uses.
     */
    private float maxValueFor(LampActor lampActor) {
        return maxPixelFor(lampActor) / this.getWidth() * maxValue;
    }

    /**
     * Returns the largest anchor pixel that keeps the actor's right edge inside the track. Red's
     * anchor is its left edge, so it stops 143 short; green's is its center, so 71.5 short;
     * yellow's is its right edge, so it can reach the full width. With width 1000 these are 857,
     * 928.5 and 1000.
     */
    private float maxPixelFor(LampActor lampActor) {
        float width = this.getWidth();
        float out = 0f;

        switch (lampActor.getType()) {
            case RED:
                out = width - (lampActor.getWidth());
                break;
            case GREEN:
                out = width - (lampActor.getWidth() * .5f);
                break;
            case YELLOW:
                out = width;
                break;
        }

        return out;

    }

    private float minValueFor(LampActor lampActor) {
        return minPixelFor(lampActor) / this.getWidth() * maxValue;
    }

    /**
     * Returns the smallest anchor pixel that keeps the actor's left edge at or right of 0; red
     * falls through to 0 because its anchor is its left edge.
     */
    private float minPixelFor(LampActor lampActor) {
        float out = 0f;
        switch (lampActor.getType()) {
            case YELLOW:
                out = lampActor.getWidth();
                break;
            case GREEN:
                out = lampActor.getWidth() * .5f;
                break;
        }
        return out;
    }

    /**
     * Moves the actor without changing its stored value, so a value beyond the pixel limits is
     * drawn at the limit but kept.
     */
    private void positionLamp(LampActor actor, LampType type, float width) {

        //constraint
        float pixelValue = width * (actor.getValue() / maxValue);
        float pixelMin = minPixelFor(actor);
        float pixelMax = maxPixelFor(actor);

        pixelValue = MathUtils.clamp(pixelValue, pixelMin, pixelMax);

        //position
        switch (type) {
            case YELLOW:
                // Subtracting the anchor offset, the same amount getScaledWidth returns, turns the
                // anchor pixel into the actor's left x.
                pixelValue -= actor.getWidth();
                break;
            case GREEN:
                pixelValue -= actor.getWidth() * .5f;
                break;
            case RED:
                pixelValue -= 0f;
                break;
        }

        actor.setX(pixelValue);
    }

    /**
     * Clamps the value so the actor's box does not overlap its neighbours' boxes. A neighbour
     * replaces the track bound on its side instead of tightening it. For green with yellow at x
     * 100, crit = 100 + 143 + 71.5 = 314.5; with width 1000 and maxValue 8000, that is a minimum
     * of 2516.
     */
    private void constrainLamp(LampActor left, LampActor actor, LampActor right) {

        float minValue = minValueFor(actor);
        float maxValue = maxValueFor(actor);
        float newValue = actor.getValue();

        if (left != null) {
            float crit = left.getX() + left.getWidth() + actor.getScaledWidth();
            minValue = crit / this.getWidth() * this.maxValue;
        }

        if (right != null) {
            // This is the pixel where the actor's right edge would touch the right neighbour's
            // left edge, converted into the upper value bound.
            float crit = right.getX() - (actor.getWidth() - actor.getScaledWidth());
            maxValue = crit / this.getWidth() * this.maxValue;
        }

        newValue = MathUtils.clamp(newValue, minValue, maxValue);

        actor.setValue(newValue);
    }

    public LampSlider setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public LampSlider setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        // Invalidating makes the next layout reposition the lamps for the new scale.
        invalidate();
        return this;
    }

    /**
     * Yellow, green and red take the car physics' rpmLow, rpmMid and rpmHigh as given. The lamps
     * move only on the next layout, which invalidate requests.
     */
    public void loadTune(Car tune) {
        this.tune = tune;
        int yellow, green, red;

        yellow = tune.getPhysics().rpmLow;
        green = this.tune.getPhysics().rpmMid;
        red = this.tune.getPhysics().rpmHigh;

        yellowLamp.setValue(yellow);
        greenLamp.setValue(green);
        redLamp.setValue(red);
        invalidate();
    }

    @Override
    public void layout() {
        super.layout();

        float width = this.getWidth();
        float height = this.getHeight();

        // Every lamp spans the slider's full height, so their lines and lamps line up. Each lamp's
        // layout then runs directly, so its children use that height before the lamps are
        // repositioned.
        yellowLamp.setHeight(height);
        greenLamp.setHeight(height);
        redLamp.setHeight(height);

        yellowLamp.layout();
        greenLamp.layout();
        redLamp.layout();

        // Positions come from stored values only; neighbour constraints are applied only while
        // dragging.
        positionLamp(yellowLamp, LampType.YELLOW, width);
        positionLamp(greenLamp, LampType.GREEN, width);
        positionLamp(redLamp, LampType.RED, width);
    }

    //interface
    public interface Listener {

        /**
         * Each callback gets the dragged lamp's value after clamping, once per drag event.
         */
        void onYellowChanged(float rpm);

        void onGreenChanged(float rpm);

        void onRedChanged(float rpm);

    }
}
