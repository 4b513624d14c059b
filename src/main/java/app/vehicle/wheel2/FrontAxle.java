/*
 * Front axle that reads the front settings, builds its bodies and then welds them to the vehicle's
 * front wheel, in that required order.
 */
package app.vehicle.wheel2;

import net.engio.mbassy.bus.MBassador;

import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.car.Vehicle2;

public class FrontAxle extends AbstractAxle {
    public FrontAxle(GameObject context, Vehicle2 parent, MBassador<WorldEvent> bus) {
        super(context, parent, bus);
    }

    @Override
    public void build(CarConfig config) {
        super.applyConfig(config, true);
        super.build(config);
        super.attachTo(getParent().getFrontWheel());
    }

    @Override
    public void setBraking(boolean b) {
        super.setBraking(b);
        getParent().getFrontWheel().setBraking(b);
    }

    @Override
    public float setThrottle(float v) {
        // Returns v unchanged even when it is non-positive, unlike the base, which returns 0, and
        // passes v on as the front wheel's torque.
        super.setThrottle(v);
        super.getParent().getFrontWheel().setTorque(v);
        return v;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
    }
}
