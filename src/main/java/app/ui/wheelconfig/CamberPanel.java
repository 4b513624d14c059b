/*
 * Builds two camber sliders, one anchored at the front-right wheel and one at the rear-right
 * wheel. Each drag writes the value into the active tire set of the shared draft and into a field
 * of the car's definition, re-applies the definition to the car, and marks the draft dirty. Drags
 * do nothing until setCar has run. setCar stores the car, hands it to both sliders, sets their
 * ranges from the definition and shows the stored values without firing the listeners.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import car.render.VehiclePart;
import app.ui.dyno.Draft;
import app.world.entity.CarEntity;
import app.camera.GameCamera;
import app.ui.widgets2.ClearableWidgetGroup;
import app.car.tuning.CarConfig;
import i.b.d.b.tires.TiresSet;
import i.b.d.b.tires.TiresSetCollection;

public class CamberPanel extends ClearableWidgetGroup {

    private GameCamera context;
    private Draft<TiresSetCollection> settings;

    private WheelSliderWidget frontCamber, rearCamber;

    private CarEntity car;

    public CamberPanel(GameCamera context,
                       Draft<TiresSetCollection> settings) {
        this.settings = settings;
        this.context = context;
        // Only the child sliders take touches, so this full-size group does not block input to
        // whatever lies under its empty area.
        setTouchable(Touchable.childrenOnly);

        frontCamber = new WheelSliderWidget(context, VehiclePart.Corner.FRONT_RIGHT, "L_WHEEL_CAMBER");
        // An angle of 90 gives cos 0 and sin 1, so the slider's anchor point is pushed straight
        // along the world y axis from the wheel center.
        frontCamber.setAngle(90 ).setOffsetX(0).setUnit("°");

        rearCamber = new WheelSliderWidget(context, VehiclePart.Corner.REAR_RIGHT, "L_WHEEL_CAMBER");
        rearCamber.setAngle(90).setOffsetX(0).setUnit("°");

        // Both sliders fill the panel, so the positions they compute each frame are in the same
        // space as the panel.
        frontCamber.setFillParent(true);
        rearCamber.setFillParent(true);

        addActor(frontCamber);
        addActor(rearCamber);

        bindCallbacks();
    }

    private void bindCallbacks() {
        frontCamber.setListener(value -> { applyFrontCamber(value); });
        rearCamber.setListener(value -> { applyRearCamber(value); });
    }

    private TiresSet getCurrentSetup() {
        return settings.getWorking().getActive();
    }

    private void applyFrontCamber(float value) {
        // A drag that comes before setCar, or while the draft has no active tire set, is dropped
        // and leaves the dirty flag unchanged.
        if (car == null) return;
        final var setup = getCurrentSetup();
        if (setup == null) return;
        setup.setFrontCamber(value);
        // The front value goes into shiftMode, the same field setCar reads back as this slider's
        // start value, so the slider and the definition stay in step.
        car.getDefinitionInfo().shiftMode.set(value);
        car.applyEffect(car.getDefinitionInfo());

        settings.setDirty(true);
    }

    private void applyRearCamber(float value) {
        if (car == null) return;
        final var setup = getCurrentSetup();
        if (setup == null) return;
        setup.setRearCamber(value);
        car.getDefinitionInfo().camber.set(value);
        car.applyEffect(car.getDefinitionInfo());

        settings.setDirty(true);
    }

    public void setCar(CarEntity car) {
        this.car = car;
        frontCamber.setCar(car);
        rearCamber.setCar(car);

        CarConfig def = car.getDefinitionInfo();
        // The ranges must be set before setValue, because setValue clamps to the current range;
        // left at the default 0..1, a stored value such as 3 would show as 1.
        frontCamber.setMinValue(def.brakeKind.get()).setMaxValue(def.nitrousShot.get());
        rearCamber.setMinValue(def.toe.get()).setMaxValue(def.caster.get());

        // notify is false so that showing the stored value does not call applyFrontCamber and mark
        // the draft dirty.
        frontCamber.setValue(car.getDefinitionInfo().shiftMode.get(), false);
        rearCamber.setValue(car.getDefinitionInfo().camber.get(), false);
    }
}
