/*
 * Builds two disk-width sliders for the front-right and rear-right wheels, on the same pattern as
 * the camber panel. Each drag updates the active tire set in the draft, copies the value into the
 * car's definition (spoilerAngle for the front, tireGrip for the rear), re-applies the definition
 * and marks the draft dirty. setCar must run first. It sets each slider's range from the
 * definition and then shows the stored value silently.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import car.render.VehiclePart;
import app.ui.dyno.Draft;
import app.world.entity.CarEntity;
import app.camera.GameCamera;
import app.ui.widgets2.ClearableWidgetGroup;
import i.b.d.b.tires.TiresSet;
import i.b.d.b.tires.TiresSetCollection;

public class DiskWidthPanel extends ClearableWidgetGroup {

    private GameCamera context;
    private Draft<TiresSetCollection> settings;

    private WheelSliderWidget frontWidth, rearWidth;

    private CarEntity car;

    public DiskWidthPanel(GameCamera context, Draft<TiresSetCollection> settings) {
        this.settings = settings;
        this.context = context;
        setTouchable(Touchable.childrenOnly);

        frontWidth = new WheelSliderWidget(context, VehiclePart.Corner.FRONT_RIGHT, "L_DISK_WIDTH");
        // At 210 degrees cos is about -0.87 and sin is -0.5, so the anchor sits below the wheel
        // center and toward negative x.
        frontWidth.setAngle(210).setOffsetX(0).setUnit("mm");

        rearWidth = new WheelSliderWidget(context, VehiclePart.Corner.REAR_RIGHT, "L_DISK_WIDTH");
        rearWidth.setAngle(210).setOffsetX(0).setUnit("mm");

        frontWidth.setFillParent(true);
        rearWidth.setFillParent(true);

        addActor(frontWidth);
        addActor(rearWidth);

        bindCallbacks();
    }

    private void bindCallbacks() {
        frontWidth.setListener(value -> { applyFrontWidth(value); });
        rearWidth.setListener(value -> { applyRearWidth(value); });
    }

    private TiresSet getCurrentSetup() {
        return settings.getWorking().getActive();
    }

    private void applyFrontWidth(float value) {
        // Until setCar has run, or if no tire set is active, the change is ignored and the save
        // state stays as it was.
        if (car == null) return;
        final var setup = getCurrentSetup();
        if (setup == null) return;
        setup.setFrontDiskWidth(value);
        car.getDefinitionInfo().spoilerAngle.set(value);
        // The whole definition is pushed back to the car, so the rendered car follows the slider
        // while the user drags.
        car.applyEffect(car.getDefinitionInfo());

        settings.setDirty(true);
    }

    private void applyRearWidth(float value) {
        if (car == null) return;
        final var setup = getCurrentSetup();
        if (setup == null) return;
        setup.setRearDiskWidth(value);
        car.getDefinitionInfo().tireGrip.set(value);
        car.applyEffect(car.getDefinitionInfo());

        settings.setDirty(true);
    }

    public void setCar(CarEntity car) {
        this.car = car;
        frontWidth.setCar(car);
        rearWidth.setCar(car);

        // The minimum and maximum are set before setValue, because setValue clamps against
        // whatever range is current.
        frontWidth.setMinValue(car.getDefinitionInfo().gripLoss.get());
        frontWidth.setMaxValue(car.getDefinitionInfo().steerLock.get());
        // notify false keeps the initial sync from calling applyFrontWidth and marking the draft
        // dirty.
        frontWidth.setValue(car.getDefinitionInfo().spoilerAngle.get(), false);

        rearWidth.setMinValue(car.getDefinitionInfo().slipAngle.get());
        rearWidth.setMaxValue(car.getDefinitionInfo().maxSteer.get());
        // The rear slider uses slipAngle..maxSteer as its range and tireGrip as its start value.
        rearWidth.setValue(car.getDefinitionInfo().tireGrip.get(), false);
    }
}
