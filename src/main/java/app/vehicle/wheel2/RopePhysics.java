/*
 * Suspension rig variant that, after the base creates its bodies, attaches them to the front wheel
 * at a point taking x from the chassis origin and y from the config's axleLoads vector.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;

import net.engio.mbassy.bus.MBassador;

import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.car.Vehicle2;

public class RopePhysics extends SuspensionRig {
    public RopePhysics(GameObject context, Vehicle2 parent, MBassador<WorldEvent> bus) {
        super(context, parent, bus);
    }

    @Override
    public void createBodies(CarConfig config) {
        super.createBodies(config);
        origin = config.axleLoads.getVector();
        Vector2 parentPos = getParent().getChassis().getOrigin();
        Vector2 position = new Vector2(parentPos.x, origin.y);
        super.attachTo(position, getParent().getFrontWheel());

    }
}
