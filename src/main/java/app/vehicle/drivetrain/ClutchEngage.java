/*
 * Clutch strategy whose ratio comes from the gearbox's main gear and gear ratio, with the sign
 * flipped in reverse. update applies pedal torque scaled only by mass, getSpeed() and getGear(),
 * then calls applyClutch. Unlike the other strategies, it has no moving-parent branch. When
 * locked, it sets wheel speed to match engine rpm whatever the wheels' current rpm.
 */
package app.vehicle.drivetrain;

import app.car.Vehicle2;
import app.vehicle.wheel2.Drivable;
import com.badlogic.gdx.math.MathUtils;

public class ClutchEngage implements ClutchController {

	private float ratio;
	private double torque;
	private double clutchTorque;
	private double rightTorque;
	private double engineTorque;
	private double leftRpm;
	private double rightRpm;
	private double maxRpm;
	private boolean locked;
	private double slipTorque;
	private float pedal;
	private final Drivable vehicle;

	private final Gearbox engine;
	final Vehicle2 parent;

	public ClutchEngage(Drivable vehicle) {
		this.vehicle = vehicle;
		
		parent = vehicle.getParent();
		engine = vehicle.getGearbox();
	}
	
	private void applyClutch(float delta) {
		if (vehicle.isFrozen()) {
			return;
		}

		if (vehicle.isLoaded()) {
			return;
		}

		engineTorque = vehicle.getEngineModel().getRpm();
		// Example: main gear 3.5 and gear ratio 2 give 7, or -7 in reverse. A negative ratio flips
		// slipTorque's sign, while the abs keeps wheel rpm positive. The division below is
		// floating point, so a zero ratio gives an infinite value rather than an exception.
		ratio = engine.getMainGear() * engine.getGearRatio() * (vehicle.getGearbox().getGear() < 0 ? -1 : 1);

		leftRpm = Math.abs(parent.getFrontWheel().getAngularVelocity() * ratio) * 9.54f;
		rightRpm = Math.abs(parent.getRearWheel().getAngularVelocity() * ratio) * 9.54f;
		maxRpm = Math.max(leftRpm, rightRpm);

		locked = vehicle.isBroken() && !vehicle.isRunning();

		// Locked: the front wheel is set if getSpeed() is non-zero and the rear if getGear() is
		// non-zero, with no rpm comparison.
		if (locked) {
			slipTorque = engineTorque / (ratio * 9.54f);
			if (vehicle.getSpeed() != 0) {
				parent.getFrontWheel().setAngularVelocity(-(float) slipTorque);
			}
			if (vehicle.getGear() != 0) {
				parent.getRearWheel().setAngularVelocity(-(float) slipTorque);
			}
		} else {
			// Unlocked: wheels faster than the engine are held to engine speed; otherwise engine
			// rpm follows the faster wheel.
			if (maxRpm > engineTorque) {

				slipTorque = engineTorque / (this.ratio * 9.54f);
				if (leftRpm > engineTorque && vehicle.getSpeed() != 0) {
					parent.getFrontWheel().setAngularVelocity(-(float) slipTorque);
				}
				if (rightRpm > engineTorque && vehicle.getGear() != 0) {
					parent.getRearWheel().setAngularVelocity(-(float) slipTorque);
				}

			} else {
				vehicle.getEngineModel().setRpm(maxRpm);
			}
		}
	}

	@Override
	public void setPedal(float p) {
		pedal = p;

	}

	@Override
	public void init() {

	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void update(float delta) {
		if (vehicle.isBroken() && !vehicle.isRunning()) {
			pedal = MathUtils.clamp(pedal, 0, 1);
			torque = vehicle.getMass() * pedal;
			// Example: mass 1000, pedal 0.5 and getSpeed() 2 give 1000, applied to the front wheel
			// as -1000.
			clutchTorque = torque * vehicle.getSpeed();
			rightTorque = torque * vehicle.getGear();

			parent.getFrontWheel().applyTorque(-(float) clutchTorque);
			parent.getRearWheel().applyTorque(-(float) rightTorque);
		}

		applyClutch(delta);
	}

}
