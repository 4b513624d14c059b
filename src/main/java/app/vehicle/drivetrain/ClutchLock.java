/*
 * Clutch strategy that keeps engine rpm and driven-wheel speed consistent each frame. When
 * isBroken() holds and isRunning() does not, update applies negated pedal torque to both wheels
 * unless the gearbox is in neutral or the clutch is held, then calls applyClutch. applyClutch pins
 * driven wheels to engine speed while the parent moves. Otherwise it either lowers engine rpm to
 * the wheels' rpm or holds faster wheels back. wasLocked carries a frozen frame over to the next
 * unlocked pass.
 */
package app.vehicle.drivetrain;

import app.vehicle.wheel2.Drivable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class ClutchLock implements ClutchController {

	private boolean locked;
	private double slipTorque;
	private float pedal;
	/**
	 * Set while frozen and cleared by the next unlocked pass, after that pass sets engine rpm to
	 * maxRpm.
	 */
	private boolean wasLocked = false;

	private double throttleTorque = 0;
	private double torque = 0, clutchTorque = 0, rightTorque = 0;
	private double engineRpm = 0.0f;
	private float ratio = 0;
	private double leftRpm = 0;
	private double rightRpm = 0;
	private double maxRpm = 0;
	private final Drivable vehicle;
	private final Gearbox engine;

	public ClutchLock(Drivable vehicle) {
		this.vehicle = vehicle;
		this.engine = vehicle.getGearbox();
	}

	private void applyClutch(float delta) {
		// Loaded is checked first, so a loaded frame does not set wasLocked.
		if (vehicle.isLoaded()) {
			return;
		}

		if (vehicle.isFrozen()) {
			wasLocked = true;
			return;
		}

		engineRpm = vehicle.getEngineModel().getRpm();
		ratio = engine.getCurrentPower();

		leftRpm = Math.abs(vehicle.getParent().getFrontWheel().getAngularVelocity() * ratio) * 9.54f;
		rightRpm = Math.abs(vehicle.getParent().getRearWheel().getAngularVelocity() * ratio) * 9.54f;
		maxRpm = Math.max(leftRpm, rightRpm);

		locked = vehicle.isBroken() && !vehicle.isRunning();

		// A moving parent overrides the lock logic: driven wheels take the negated speed whose
		// wheel-side rpm equals engine rpm.
		if (vehicle.getParent().isMoving()) {

			slipTorque = engineRpm / (ratio * 9.54f);
			if (vehicle.getParent().getFrontWheel().isDriven()) {
				vehicle.getParent().getFrontWheel().setAngularVelocity(-(float) slipTorque);
			}
			if (vehicle.getParent().getRearWheel().isDriven()) {
				vehicle.getParent().getRearWheel().setAngularVelocity(-(float) slipTorque);
			}
			return;
		}

		if (locked) {
			// Wheels slower than the engine: rpm moves toward the wheels, eased by exp5In from
			// engineRpm at shift fraction 0 to maxRpm at 1.
			if (maxRpm < engineRpm) {
				if (vehicle.getGearbox().isShiftRunning()) {

					throttleTorque = engineRpm;
					vehicle.getEngineModel().setRpm(Interpolation.exp5In.apply((float) throttleTorque, (float) maxRpm, vehicle.getGearbox().getShiftFraction()));
				} else {
					vehicle.getEngineModel().setRpm(maxRpm);
				}
			} else {
				slipTorque = engineRpm / (ratio * 9.54f);
				// The front wheel needs a non-zero getSpeed() and the rear a non-zero getGear(),
				// the same factors that scale their torques in update.
				if (leftRpm > engineRpm && vehicle.getSpeed() != 0) {
					vehicle.getParent().getFrontWheel().setAngularVelocity(-(float) slipTorque);
				}
				if (rightRpm > engineRpm && vehicle.getGear() != 0) {
					vehicle.getParent().getRearWheel().setAngularVelocity(-(float) slipTorque);
				}
			}
		} else {
			// The first unlocked pass after a frozen frame snaps engine rpm to the wheels.
			if (wasLocked) {
				vehicle.getEngineModel().setRpm(maxRpm);
				wasLocked = false;
			}

			if (maxRpm > engineRpm) {
				slipTorque = engineRpm / (ratio * 9.54f);
				if (leftRpm > engineRpm && vehicle.getSpeed() != 0) {

					vehicle.getParent().getFrontWheel().setAngularVelocity(-(float) slipTorque);
				}
				if (rightRpm > engineRpm && vehicle.getGear() != 0) {
					vehicle.getParent().getRearWheel().setAngularVelocity(-(float) slipTorque);
				}

			} else {
				vehicle.getEngineModel().setRpm(maxRpm);

			}

		}
	}

	@Override
	public void setPedal(float p) {
		this.pedal = p;
	}

	@Override
	public void update(float delta) {
		if (vehicle.isBroken() && !vehicle.isRunning()) {
			pedal = MathUtils.clamp(pedal, 0, 1);
			ratio = engine.getCurrentPower();
			torque = vehicle.getMass() * pedal;
			// Example: mass 800, pedal 0.5, ratio 6 and getGear() 3 give rightTorque 7200, applied
			// as -7200.
			clutchTorque = torque * ratio * vehicle.getSpeed();
			rightTorque = torque * ratio * vehicle.getGear();
			if (!engine.isNeutral() && !engine.isClutchHeld()) {
				vehicle.getParent().getFrontWheel().applyTorque(-(float) clutchTorque);
				vehicle.getParent().getRearWheel().applyTorque(-(float) rightTorque);
			}

		}

		applyClutch(delta);
	}

	@Override
	public void init() {
		return;
	}

	@Override
	public boolean isActive() {
		return true;
	}

}
