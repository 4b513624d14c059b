/*
 * Shapes the psi boost value by rpm for a launch limiter built on BoostController. While
 * launchActive is set and both start and end rpm are non-negative, updateBoost writes
 * limitTorque's result to psi. limitTorque gives full maxPsi between start and end rpm, an exp10
 * ramp up below start, and an exp10 ramp down between end and cut-off rpm.
 */
package app.vehicle.drivetrain;

import app.game.core.CheckedFloat;
import app.vehicle.wheel2.Drivable;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class RevLimiter extends BoostController {

	protected CheckedFloat limiterEndRpm = new CheckedFloat("endRpm", 0);
	protected CheckedFloat cutOffRpm = new CheckedFloat("cutOff", 0);

	public RevLimiter(Drivable vehicle) {
		super(vehicle);

	}

	/**
	 * A negative startRpm disables it and returns 0; the range check includes both ends.
	 */
	private float limitTorque(float startRpm, float endRpm, float currentRpm, float maxTorque) {
		//if disabled
		if (startRpm < 0)
			return 0f;

		//rpm in range above startRpm
		if (currentRpm >= startRpm && currentRpm <= endRpm)
			return maxTorque;

		//rpm below startRpm
		if (currentRpm < startRpm) {
			// Example: with startRpm 3000 and maxTorque 10, 1500 rpm gives 5 and 0 rpm gives 0.
			float current = Interpolation.exp10.apply(0.0f, maxTorque, currentRpm / startRpm);
			return MathUtils.clamp(current, 0, maxTorque);
		}

		//rpm past endRpm
		if (currentRpm > endRpm) {
			// Example: end 6000, cut-off 7000 and maxTorque 10 give 5 at 6500 rpm and 0 at 7000;
			// the clamp keeps higher rpm at 0.
			float current = maxTorque - Interpolation.exp10.apply(0.0f, maxTorque, (currentRpm - endRpm) / (cutOffRpm.get() - endRpm));
			return MathUtils.clamp(current, 0, maxTorque);
		}

		return 0;
	}

	@Override
	public void setEndRpm(float endRpm) {
		// Mirrors the value into limiterEndRpm, which limitTorque reads as the end rpm.
		super.setEndRpm(endRpm);
		limiterEndRpm.set(endRpm);
	}

	public void setCutOff(float cutoff) {
		cutOffRpm.set(cutoff);
	}

	@Override
	public void updateBoost(float delta, float rpm, boolean throttleOn, boolean brakeOn, boolean clutchOn) {
		if (!launchActive)
			return;

		// check if disabled
		if (startRpm.get() < 0 || limiterEndRpm.get() < 0)
			return;

		// Only rpm changes the result; delta and the throttle, brake and clutch flags are not
		// read.
		psi.set(limitTorque(startRpm.get(), limiterEndRpm.get(), rpm, maxPsi.get()));


	}

	/**
	 * Ignores the flag.
	 */
	@Override
	public void setAntilagEnabled(boolean enabled) {

	}
}
