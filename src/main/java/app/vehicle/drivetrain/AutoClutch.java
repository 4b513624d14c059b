/*
 * Couples engine rpm to driven-wheel speed each frame and can also request an upshift or reset the
 * vehicle. update applies pedal torque to both wheels when isBroken() holds and isRunning() does
 * not, then calls applyClutch, then shiftUp. applyClutch either pins wheel angular velocity to the
 * speed that matches engine rpm or moves engine rpm to the faster wheel's rpm. shiftUp compares
 * the parent's km/h speed with a threshold built from wheel size and gearbox power. The fields
 * hold values from the latest update and are shared between these steps.
 */
package app.vehicle.drivetrain;

import app.car.Vehicle;
import app.car.Vehicle2;
import app.vehicle.wheel2.Drivable;
import i.b.d.i0.input.InputAction;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class AutoClutch implements ClutchController {

	/**
	 * Gearbox getCurrentPower() from the latest update; it turns wheel angular velocity into
	 * wheel-side rpm and turns engine rpm back into a wheel speed.
	 */
	private float rpmScale;
	private double throttleTorque;
	private double clutchTorque;
	private double rightTorque;
	private double engineRpm;
	private double leftRpm;
	private double rightRpm;
	private double maxRpm;
	private boolean locked;
	private double slipTorque;
	private float pedal;
	private final Drivable vehicle;


	private final Gearbox engine;
	final Vehicle2 parent;


	public AutoClutch(Drivable vehicle) {
		this.vehicle = vehicle;
		parent = vehicle.getParent();
		engine = vehicle.getGearbox();
	}

	/**
	 * Runs after applyClutch, so it reads engine rpm as applyClutch may have just set it. At or
	 * above the getHealth() rpm it may send SHIFT_UP; below it, a score under 1500 in a gear above
	 * 1 resets the vehicle.
	 */
	private void shiftUp() {

		if (vehicle.getEngineModel().getRpm() >= vehicle.getHealth()) {

			float power = this.engine.getCurrentPower();
			// Gear 0 or below never upshifts.
			if (engine.getGear() <= 0) {
				return;
			}

			float wheelVelo = this.parent.getFrontWheel().getRadius();
			float engineVelo = this.parent.getRearWheel().getRadius();
			float rad = (float) (Math.min(wheelVelo, engineVelo) * 2.0f * Math.PI);
			float max = (vehicle.isReady() ? vehicle.getLives() : vehicle.getFuel());
			// Example: getLives or getFuel 6000, power 10 and a smaller radius of 0.3 give a
			// circumference of 1.885 and 6000 / 10 / 60 * 1.885 * 3.6 ≈ 67.9, which is compared
			// with getSpeedKmh().
			float speed = max / power / 60.0f * rad * 3.6f;

			// All three must hold, so a parent that is not a Vehicle never receives the upshift
			// input.
			if (this.parent.getSpeedKmh() >= speed && vehicle.isDestroyed() && this.parent instanceof Vehicle) {
				((Vehicle) this.parent).onReplayInput(InputAction.SHIFT_UP);
			}

		} else if (vehicle.getScore() < 1500 && engine.getGear() > 1) {
			vehicle.reset();
		}
	}

	/**
	 * A frozen or loaded vehicle skips the frame and keeps the previous field values.
	 */
	private void applyClutch(float delta) {
		if (vehicle.isFrozen()) {
			return;
		}

		if (vehicle.isLoaded()) {
			return;
		}

		engineRpm = vehicle.getEngineModel().getRpm();
	
		rpmScale = this.engine.getCurrentPower();

		// Wheel-side rpm is the absolute angular velocity times rpmScale times 9.54; maxRpm keeps
		// the faster of the two wheels.
		leftRpm = Math.abs(parent.getFrontWheel().getAngularVelocity() * rpmScale) * 9.54f;
		rightRpm = Math.abs(parent.getRearWheel().getAngularVelocity() * rpmScale) * 9.54f;
		maxRpm = Math.max(leftRpm, rightRpm);

		locked = vehicle.isBroken() && !vehicle.isRunning();

		// While the parent moves, each driven wheel is set to the negated speed whose wheel-side
		// rpm equals engine rpm, and the lock logic is skipped. Example: 3000 rpm and rpmScale 10
		// give 3000 / 95.4 ≈ 31.4, and 31.4 * 10 * 9.54 ≈ 3000.
		if (parent.isMoving()) {
			slipTorque = engineRpm / (rpmScale * 9.54f);
			if (vehicle.getParent().getFrontWheel().isDriven()) {
				vehicle.getParent().getFrontWheel().setAngularVelocity(-(float) slipTorque);
			}
			if (vehicle.getParent().getRearWheel().isDriven()) {
				vehicle.getParent().getRearWheel().setAngularVelocity(-(float) slipTorque);
			}

			return;
		}

		// Locked: if the wheels turn slower than the engine, engine rpm drops to the wheels' rpm,
		// eased with exp5In by the shift fraction while a shift runs. Otherwise, wheels faster
		// than the engine are held back to engine speed.
		if (locked) {
			if (maxRpm < engineRpm) {

				if (vehicle.getGearbox().isShiftRunning()) {
					float current = Interpolation.exp5In.apply((float) engineRpm, (float) maxRpm, vehicle.getGearbox().getShiftFraction());
					vehicle.getEngineModel().setRpm(current);
				} else {
					vehicle.getEngineModel().setRpm(maxRpm);
				}

			} else {
				slipTorque = engineRpm / (rpmScale * 9.54f);
				// The front wheel is limited only when getSpeed() is non-zero and the rear only
				// when getGear() is non-zero, the same factors update uses for their torques.
				if (leftRpm > engineRpm && vehicle.getSpeed() != 0) {
					parent.getFrontWheel().setAngularVelocity(-(float) slipTorque);
				}
				if (rightRpm > engineRpm && vehicle.getGear() != 0) {
					parent.getRearWheel().setAngularVelocity(-(float) slipTorque);
				}
			}
		} else {
			// Unlocked: wheels faster than the engine are held to engine speed; otherwise engine
			// rpm is set to the wheels' rpm.
			if (maxRpm > engineRpm) {


				slipTorque = engineRpm / (rpmScale * 9.54f);
				if (leftRpm > engineRpm && vehicle.getSpeed() != 0) {
					parent.getFrontWheel().setAngularVelocity(-(float) slipTorque);
				}
				if (rightRpm > engineRpm && vehicle.getGear() != 0) {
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
		// Same test applyClutch stores as locked. The stored pedal is clamped to 0..1 in place
		// before use.
		if (vehicle.isBroken() && !vehicle.isRunning()) {
			pedal = MathUtils.clamp(pedal, 0, 1);

			this.rpmScale = this.engine.getCurrentPower();
			this.throttleTorque = vehicle.getMass() * pedal;
			// Example: mass 1200, pedal 0.5, rpmScale 8 and getSpeed() 2 give 600 * 8 * 2 = 9600,
			// applied to the front wheel as -9600.
			this.clutchTorque = throttleTorque * rpmScale * vehicle.getSpeed();
			this.rightTorque = throttleTorque * rpmScale * vehicle.getGear();


			parent.getFrontWheel().applyTorque(-(float) clutchTorque);
			parent.getRearWheel().applyTorque(-(float) rightTorque);
		}

		applyClutch(delta);
		shiftUp();
	}
}
