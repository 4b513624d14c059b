/*
 * Clutch strategy like ClutchLock, with two differences in how pedal torque reaches the wheels.
 * update stores front and rear torques that are already negative and applies them only out of
 * neutral with the clutch not held. applyClutch then keeps wheel speed and engine rpm consistent.
 * In the locked case with wheels at or above engine speed, it applies torque from the stored
 * clutchTorque and rightTorque instead of setting wheel velocity. wasLocked carries a frozen frame
 * over to the next unlocked pass.
 */
package app.vehicle.drivetrain;

import app.vehicle.wheel2.Drivable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class ClutchDisengage implements ClutchController {

	private boolean locked;
	private double slipTorque;
	private float pedal;
	/**
	 * Set by a frozen frame. It is cleared by the next pass whose locked test is false, which
	 * first sets engine rpm to maxRpm.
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

	public ClutchDisengage(Drivable vehicle) {
		this.vehicle = vehicle;
		this.engine = vehicle.getGearbox();
	}

	private void applyClutch(float delta) {
		// Loaded is checked before frozen, so a loaded frame leaves wasLocked unchanged.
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

		// Pins driven wheels to the speed matching engine rpm and returns before the lock logic,
		// so wasLocked stays set here.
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
			if (maxRpm < engineRpm) {
				if (vehicle.getGearbox().isShiftRunning()) {
					throttleTorque = engineRpm;
					// exp5In gives engineRpm at shift fraction 0 and maxRpm at 1.
					vehicle.getEngineModel().setRpm(Interpolation.exp5In.apply((float) throttleTorque, (float) maxRpm, vehicle.getGearbox().getShiftFraction()));
				} else {
					vehicle.getEngineModel().setRpm(maxRpm);
				}

			} else {
				// clutchTorque and rightTorque were set by update under the same
				// isBroken/isRunning test just before this call.
				if (leftRpm > engineRpm && vehicle.getSpeed() != 0) {
					vehicle.getParent().getFrontWheel().applyTorque((float) -clutchTorque);
				}
				if (rightRpm > engineRpm && vehicle.getGear() != 0) {
					vehicle.getParent().getRearWheel().applyTorque((float) -rightTorque);
				}
			}
		} else {
			// After a frozen frame, engine rpm first jumps to the wheels' rpm before the
			// comparison below.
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
			// Negated here and applied unchanged, where ClutchLock negates at applyTorque instead.
			// Example: mass 1000, pedal 1, ratio 5 and getSpeed() 1 give -5000.
			clutchTorque = -torque * ratio * vehicle.getSpeed();
			rightTorque = -torque * ratio * vehicle.getGear();
			// In neutral or with the clutch held, no torque is applied, but the values stay stored
			// for applyClutch.
			if (!engine.isNeutral() && !engine.isClutchHeld()) {
				vehicle.getParent().getFrontWheel().applyTorque((float) clutchTorque);
				vehicle.getParent().getRearWheel().applyTorque((float) rightTorque);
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
