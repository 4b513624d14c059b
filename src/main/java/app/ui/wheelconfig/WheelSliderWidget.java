/*
 * A screen-space slider tied to one wheel of a car. Every frame, act projects a 3D anchor near the
 * chosen corner's wheel through the camera and places a point icon there. It then lays out the
 * dash line, handle and label to the left of that icon, with the dash length set by where value
 * sits between minValue and maxValue. Dragging the handle sideways turns the pixel distance into a
 * value change, which is clamped, written to the label and passed to the listener. No layout
 * happens until init sees both a camera and a car, so setCar is needed before the widget shows
 * anything.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;

import app.GameAssets;
import car.render.CarView;
import car.render.VehiclePart;
import app.world.entity.CarEntity;
import app.camera.GameCamera;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;
import app.car.CarData;

public class WheelSliderWidget extends ClearableWidgetGroup {
    /* Events */
    public interface ValueListener {
        void onValueChanged(float newValue);
    }

    /* Which car this is bound to */
    private CarEntity           car;

    /* Is this slider initialized with car data? */
    private boolean                 ready = false;

    /* Slider value */
    private float                   value = 0.5f,
            minValue = 0, maxValue = 1;

    /**
     * The dash runs from 200 units long at minValue to 350 at maxValue. That 150-unit span is also
     * the drag distance that covers the full range.
     */
    private float                   trackStart = 200, trackEnd = 350;

    /* Camera and Cars */
    private Vector3                 positionVector = new Vector3();
    /**
     * Added straight to the arm length computed in act, in the same world units.
     */
    private float                   offsetX = 0;
    /**
     * In degrees; act turns it into a direction in the world x-y plane around the wheel center.
     */
    private float                   angle = 0;

    private GameCamera context;
    private VehiclePart.Corner      corner;

    /* Views, listeners */
    private ValueListener           listener;
    private SafeImage               handle, dashLine, iconPoint;
    private WheelLabel              label;

    /* Each slider is anchored to a wheel corner and displayed with respect
    * to the camera. Origin of the transform = wheel center. */

    /* Initialization and wiring */
    public WheelSliderWidget(GameCamera camera, VehiclePart.Corner corner, String labelKey) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        TextureAtlas dAtlas = GameAssets.getInstance().loadAtlas("atlas/Dyno.pack");
        setTouchable(Touchable.childrenOnly);
        this.context = camera;
        this.corner = corner;

        // Initialize the subviews
        handle = new SafeImage(atlas.findRegion("wheel_config_handle"));
        dashLine = new SafeImage(dAtlas.findRegion("dash_line"));
        iconPoint = new SafeImage(dAtlas.findRegion("icon_point"));
        label = new WheelLabel(labelKey, camera).setDetailed(true);

        // Sizeable dimensions
        dashLine.setSize(150, 4);

        addActor(handle);
        addActor(dashLine);
        addActor(iconPoint);
        addActor(label);

        setupDrag();
    }

    /* Utils */
    private VehiclePart getCornerData() {
        // Returns null before init has latched ready, because car may still be unset.
        if (!ready) return null;
        CarView controller = car.getController();
        switch (corner) {
            case FRONT_LEFT: return controller.getFrontLeftWheel();
            case FRONT_RIGHT: return controller.getFrontRightWheel();
            case REAR_LEFT: return controller.getRearLeftWheel();
            // REAR_RIGHT and any unlisted corner both fall through to the rear-right wheel.
            case REAR_RIGHT: default: return controller.getRearRightWheel();
        }
    }

    private CarData.Engine getSpec() {
        if (!ready) return null;
        // Front corners read getEngine and rear corners getRearEngine. act uses cylinders and
        // inertia from the result to size the arm.
        if (isFrontCorner())
            return car.getCarState().getCarData().getEngine();
        else return car.getCarState().getCarData().getRearEngine();
    }

    private boolean isFrontCorner() {
        switch (corner) {
            case FRONT_LEFT:
            case FRONT_RIGHT:
                return true;
            default: return false;
        }
    }

    private boolean isRightCorner() {
        switch (corner) {
            case FRONT_RIGHT:
            case REAR_RIGHT:
                return true;
            default:
                return false;
        }
    }

    private void setupDrag() {
        handle.addListener(new DragListener() {
            float startX = 0;

            /* Converts the horizontal drag distance into a value change */
            @Override public void drag(InputEvent event, float x, float y, int pointer) {
                super.drag(event, x, y, pointer);
                float delta = x - startX;
                delta /= (trackEnd - trackStart);
                delta *= (maxValue - minValue);
                // Subtracting means a leftward drag raises the value, which matches the handle
                // moving further left as the dash grows.
                setValue(value - delta, true);
            }

            @Override public void dragStart(InputEvent event, float x, float y, int pointer) {
                super.dragStart(event, x, y, pointer);
                setTapSquareSize(0);
                // startX is in the handle's local coordinates, recorded once per drag.
                startX = x;
            }
        });
    }

    /* Data */
    public Vector3 getPosition() {
        // The position comes from the car's view for this slider's corner, and is null until
        // ready.
        if (!ready) return null;
        CarView controller = car.getController();
        if (controller instanceof CarView) {
            return ((CarView) controller).getWheelPosition(corner);
        }
        return null;
    }

    /**
     * Half the wheel diameter, positive for right corners and negative for left ones. A diameter
     * of 0.6 gives +0.3 on FRONT_RIGHT and -0.3 on FRONT_LEFT. act adds it to the anchor's z.
     */
    public float getHalfOffset() {
        if (!ready) return 0;
        float wheelWidth = getCornerData()
                .getWheelDiameter();
        if (isRightCorner()) return wheelWidth * 0.5f;
        else return -wheelWidth * 0.5f;
    }

    public WheelSliderWidget setAngle(float angle) {
        this.angle = angle;
        return this;
    }

    public void setCar(CarEntity car) {
        this.car = car;
    }

    public WheelSliderWidget setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public WheelSliderWidget setListener(ValueListener listener) {
        this.listener = listener;
        return this;
    }

    public WheelSliderWidget setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public WheelSliderWidget setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public WheelSliderWidget setUnit(String unit) {
        label.setUnit(unit);
        return this;
    }

    public WheelSliderWidget setValue(float value, boolean notify) {
        // The stored value is always clamped to the current range: with range 0..1, setValue(1.4)
        // stores 1. The label and the listener both see the clamped number.
        this.value = MathUtils.clamp(value, minValue, maxValue);
        label.setValueText(GameUtils.formatWhole(this.value));
        // notify false updates the display only, so callers can sync the slider without a
        // callback.
        if (notify && listener != null)
            listener.onValueChanged(this.value);
        return this;
    }

    /* Lifecycle */
    @Override public void act(float delta) {
        super.act(delta);
        // init is retried every frame, and layout is skipped until it succeeds.
        init();
        if (!ready) return;

        /* Step 1 - determine camera-projected position */
        Vector3 wheelPosition = getPosition();
        if (wheelPosition == null) return;
        CarData.Engine spec = getSpec();
        // Half of cylinders is treated as an inch value and converted to meters. The arm then sits
        // halfway between that radius and inertia: a radius of 0.3 and an inertia of 0.5 give 0.3
        // + 0.2 * 0.5 = 0.4, plus offsetX.
        float wheelRadius = GameUtils.inchesToMeters(spec.cylinders * 0.5f);
        float arm = wheelRadius + (spec.inertia - wheelRadius) * 0.5f;
        arm += offsetX;

        float armX = arm;
        double angleRad = Math.toRadians(angle + 0);

        /* Start layout using angle and arm length */
        float cos = (float)Math.cos(angleRad), sin = (float)Math.sin(angleRad);
        float armLength = armX;
        // The arm is turned by angle in the x-y plane; at 90 degrees, an arm of 0.4 becomes (0,
        // 0.4, 0).
        positionVector.set(
                /* Compute resulting vector using initially given lengths */
                armLength * cos,
                armLength * sin, 0
        );
        /* Add given wheel position */
        positionVector.add(wheelPosition);
        /* Add final offset */
        positionVector.z += getHalfOffset();

        /* Project using scene */
        context.project(positionVector, 0, 0, getStage().getWidth(), getStage().getHeight());
        Vector2 localXY = GameUtils.toLocalCoordinates(this, positionVector.x, positionVector.y);

        /* Step 2: size and align */
        iconPoint.setPosition(localXY.x - iconPoint.getWidth() * 0.5f, localXY.y - iconPoint.getHeight() * 0.5f);
        /* Determine dash line size */
        float scale = (value - minValue) / (maxValue - minValue);
        float dashLineTrackSize = trackStart + (trackEnd - trackStart) * scale;
        // The handle sits left of the icon by the dash length, centered vertically on the anchor.
        handle.setPosition(iconPoint.getX() - dashLineTrackSize - handle.getWidth(), localXY.y - handle.getHeight() * 0.5f);

        // The dash starts at the handle's right edge at mid-height and runs to the point icon.
        float dashX = handle.getX() + handle.getWidth();
        float dashY = handle.getY() + handle.getHeight() * 0.5f;

        dashLine.setWidth(dashLineTrackSize);
        dashLine.setPosition(dashX, dashY - dashLine.getHeight() * 0.5f);

        /* Align label */
        label.setPosition(handle.getX() - label.getWidth() - 0, handle.getY() + (handle.getHeight() - label.getHeight()) * 0.5f);
    }

    /* The widget is initialized after passing some checks */
    public void init() {
        // ready latches and is never reset here. A later setCar call only swaps the car that the
        // per-frame reads use.
        if (ready) return;
        if (context == null) return;
        if (car == null) return;

        ready = true;
    }
}
