/*
 * Rear axle that builds itself from the car config and mirrors its brake and throttle inputs onto
 * the parent's rear wheel.
 */
package app.vehicle.wheel2;

import app.car.Vehicle2;
import app.car.tuning.CarConfig;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;

import net.engio.mbassy.bus.MBassador;

public class RearAxle
	extends AbstractAxle {

	public RearAxle(GameObject world, Vehicle2 parent, MBassador<WorldEvent> bus) {
		super(world, parent, bus);
	}

	@Override
	public void build(CarConfig environment) {
		// The config is applied before the superclass build, and the axle attaches to the rear
		// wheel only after building.
		super.applyConfig(environment, false);
		super.build(environment);
		super.attachTo(this.getParent().getRearWheel());
	}

	@Override
	public void setBraking(boolean engage) {
		super.setBraking(engage);
		this.getParent().getRearWheel().setBraking(engage);
	}

	@Override
	public float setThrottle(float position) {
		// The throttle position is handed to the rear wheel as its torque and returned unchanged.
		super.setThrottle(position);
		this.getParent().getRearWheel().setTorque(position);
		return position;
	}

	@Override
	public void update(float delta) {
		super.update(delta);
	}

}
