/*
 * Holds four per-corner wheel config widgets that share one draft and start out hidden. setConfig
 * binds all four to a car. setSide shows exactly one of the two right-hand widgets, depending on
 * the chosen axle. The left-hand widgets are created and bound, but setSide never changes their
 * visibility.
 */
package app.ui.wheelconfig;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import car.render.VehiclePart;
import app.ui.dyno.Draft;
import app.world.entity.CarEntity;
import app.camera.GameCamera;
import app.ui.widgets2.ClearableWidgetGroup;
import app.vehicle.wheel2.Wheel;
import i.b.d.b.tires.TiresSetCollection;

public class WheelCornerPanel extends ClearableWidgetGroup {

    private Draft<TiresSetCollection> settings;

    private WheelConfigWidget frontLeft, frontRight, rearLeft, rearRight;

    public WheelCornerPanel(GameCamera context, Draft<TiresSetCollection> wheelsState) {
        this.settings = wheelsState;
        // Only the children take input, so the hidden full-size widgets and the empty area let
        // touches through.
        setTouchable(Touchable.childrenOnly);

        frontLeft = new WheelConfigWidget(VehiclePart.Corner.FRONT_LEFT, context, wheelsState);
        frontRight = new WheelConfigWidget(VehiclePart.Corner.FRONT_RIGHT, context, wheelsState);
        rearLeft = new WheelConfigWidget(VehiclePart.Corner.REAR_LEFT, context, wheelsState);
        rearRight = new WheelConfigWidget(VehiclePart.Corner.REAR_RIGHT, context, wheelsState);

        frontLeft.setFillParent(true);
        frontRight.setFillParent(true);
        rearLeft.setFillParent(true);
        rearRight.setFillParent(true);

        // Every widget starts hidden, so nothing shows until setSide chooses one.
        frontLeft.setVisible(false);
        frontRight.setVisible(false);
        rearLeft.setVisible(false);
        rearRight.setVisible(false);

        addActor(frontLeft);
        addActor(frontRight);
        addActor(rearLeft);
        addActor(rearRight);
    }

    public void setConfig(CarEntity car) {
        // Each widget gets the same car, so all four corners read from one entity.
        frontLeft.bindWorkshop(car);
        frontRight.bindWorkshop(car);
        rearLeft.bindWorkshop(car);
        rearRight.bindWorkshop(car);
    }

    public void setSide(Wheel.Position side) {
        // Both right widgets are hidden first, so after the switch exactly one of them is visible
        // whatever was shown before.
        frontRight.setVisible(false);
        rearRight.setVisible(false);

        switch (side) {
            case FRONT:
                frontRight.setVisible(true);
                break;
            // Any position other than FRONT, including REAR, shows the rear widget.
            default:
                rearRight.setVisible(true);
                break;
        }
    }
}
