/*
 * Suspension rig that, after creating its bodies, takes its origin from the config's tireForces
 * vector. It then attaches to the rear wheel at a point combining the chassis anchor's x with that
 * origin's y.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;

import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;

import net.engio.mbassy.bus.MBassador;

public class SteeredWheel
	extends SuspensionRig {

	public SteeredWheel(GameObject world, Vehicle2 parent, MBassador<WorldEvent> bus) {
		super(world, parent, bus);
	}

	@Override
	public void createBodies(CarConfig env) {
		super.createBodies(env);
		this.origin = env.tireForces.getVector();
		final Vector2 origin = this.getParent().getChassis().getAnchor();
		super.attachTo(
			new Vector2(origin.x, this.origin.y),
				this.getParent().getRearWheel()
		);
	}
}
