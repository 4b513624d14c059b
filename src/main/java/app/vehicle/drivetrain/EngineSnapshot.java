/*
 * Read-only view of one car's state, tagged with an id. Most getters forward to the CarState, some
 * under different names. Others combine fields, such as speed as the larger of two values
 * converted to km/h, or wheel rpm as the faster of two wheels. The rpm thresholds fall back to
 * offsets from the maximum rpm when the controls report zero or less. Getters that go through
 * getSnapshot() need hasData() to be true first.
 */
package app.vehicle.drivetrain;

import app.car.CarObject;
import app.car.CarState;
import car.drivetrain.DriveType;

public class EngineSnapshot {

	private final long id;
	private final CarState drivetrain;
	private final CarObject controller;
	
	/**
	 * Every getter reads the CarState at call time rather than values taken here.
	 */
	public EngineSnapshot(long id, CarState drivetrain, CarObject controller) {
		this.id = id;
		this.drivetrain = drivetrain;
		this.controller = controller;
	}
	

	public boolean isReversing() {
		return this.drivetrain.isReversing();
	}

	public boolean isSkidding() {
		return drivetrain.isSkidding();
	}

	public boolean isSoundOn() {
		return drivetrain.isSoundOn();
	}

	public boolean isGroundedOrAirborne() {
		return drivetrain.isGrounded() || drivetrain.isAirborne();
	}

	public boolean isSliding() {
		return drivetrain.isSliding();
	}

	public boolean isSmoking() {
		return drivetrain.isSmoking();
	}

	public boolean isHandbrakeOn() {
		return drivetrain.isHandbrakeOn();
	}

	public float getStatSum() {
		// Plain sum of four unrelated readings with no weighting.
		return drivetrain.getWaterTemp() + drivetrain.getBoostPressure() + drivetrain.getWeight() + drivetrain.getThrottle();
	}

	public int getGear() {
		return drivetrain.getGear();
	}

	public int getMaxRpm() {
		// The float maximum is truncated toward zero by the cast.
		return (int)drivetrain.getSnapshot().getControls().getMaxRpm();
	}


	public DriveType getDriveType() {
		return drivetrain.getPaint();
	}

	public float getLoad() {
		return drivetrain.getLoad();
	}

	public float getShiftUpRpm() {
		// Example: maximum 8000 and a reported shift-up of 0 give 7300.
		if (drivetrain.getSnapshot().getControls().getShiftUpRpm() <= 0) {
			return drivetrain.getSnapshot().getControls().getMaxRpm() - 700;
		}
		return drivetrain.getSnapshot().getControls().getShiftUpRpm();
	}

	public float getHorsepower() {
		// Example: mass 300 and rpm 6000 give 300 * 6000 * 1.36 / 9549 ≈ 256.4.
		return (drivetrain.getMass() * getRpm() * 1.36f / 9549);
	}

	public int getLevel() {
		return drivetrain.getSnapshot().getEngineData().level;
	}

	public int getTier() {
		return drivetrain.getSnapshot().getEngineData().tier;
	}

	public float getRating() {
		return drivetrain.getSnapshot().getEngineData().rating;
	}

	public long getId() {
		return id;
	}

	public float getLateralG() {
		return drivetrain.getLateralG();
	}

	public float getCutOffRpm() {
		// A cut-off of 0 or below falls back to the maximum rpm itself.
		if (drivetrain.getSnapshot().getControls().getCutOffRpm() <= 0) {
			return drivetrain.getSnapshot().getControls().getMaxRpm();
		}
		return drivetrain.getSnapshot().getControls().getCutOffRpm();
	}

	public int getRpm() {
		return drivetrain.getEngineRpm();
	}

	public int getGearCount() {
		return drivetrain.getGearCount();
	}

	public float getSpeed() {
		// Example: 20 and 25 give 25 * 3.6 = 90.
		return Math.max(drivetrain.getInertia(), drivetrain.getFrontLoad()) * 3.6f;
	}

	public float getAngularVelocity() {
		return drivetrain.getAngularVelocity();
	}

	public float getOdometer() {
		return (float) drivetrain.getOdometer();
	}

	public float getMaxLoad() {
		return Math.max(getLoad(), getLateralG());
	}

	public float getMass() {
		return drivetrain.getMass();
	}

	public int getWheelRpm() {
		// Each term is the absolute product times 9.54. Example: 10 and 30 with getMaxBoost() 4
		// give 381.6 for the larger term, truncated to 381.
		return (int) Math.max(Math.abs(drivetrain.getSteerAssist() * drivetrain.getMaxBoost()) * 9.54f, Math.abs(drivetrain.getBoostLevel() * drivetrain.getMaxBoost()) * 9.54f);
	}

	public float getShiftDownRpm() {
		if (drivetrain.getSnapshot().getControls().getShiftDownRpm() <= 0) {
			// Example: maximum 8000 and a reported shift-down of 0 give 5000.
			return drivetrain.getSnapshot().getControls().getMaxRpm() - 3000;
		}
		return drivetrain.getSnapshot().getControls().getShiftDownRpm();
	}

	public float getDefaultValue() {
		return 25.0f;
	}

	public boolean isNitroBoosting() {
		// Without nitro active and outside the pit lane, the result is false.
		if (!drivetrain.isNitroActive() && !(drivetrain.isPitLane())) {
			return false;
		}
		return drivetrain.isBoosted() || drivetrain.isSpinning();
	}

	public boolean isEnabled() {
		return drivetrain.isEnabled();
	}

	public boolean isOnTrack() {
		return drivetrain.isOnTrack();
	}

	public float getBoostPressure() {
		return drivetrain.getBoostPressure();
	}

	public boolean isBoosted() {
		return drivetrain.isBoosted();
	}

	public boolean isRunning() {
		return drivetrain.isEngineRunning();
	}

	public float getRedlineRpm() {
		return drivetrain.getSnapshot().getControls().getMaxRpm();
	}

	public boolean isTemperatureWarning() {
		return drivetrain.isOnFire();
	}

	public boolean isEngineWarning() {
		return !drivetrain.isEngineRunning();
	}

	public float getSpeedMax() {
		return drivetrain.getMaxSpeed();
	}

	public boolean isTurbo() {
		return drivetrain.getMaxBoost() > 0;
	}

	public boolean isGearLocked() {
		return drivetrain.isLocked();
	}

	public boolean hasData() {
		// Call before the threshold, level, tier, rating, idle and maximum rpm getters, and
		// isValid, since they dereference getSnapshot().
		return drivetrain.getSnapshot() != null;
	}

	public boolean isAutomatic() {
		return drivetrain.isAutomatic();
	}

	public boolean isBlocked() {
		return drivetrain.isDiffBlocked();
	}

	/**
	 * Speed in metres per second; getSpeed gives km/h.
	 */
	public float getVelocity() {
		return getSpeed() / 3.6f;
	}

	/**
	 * Angular speed of the front wheel.
	 */
	public float getFrontWheelSpeed() {
		return drivetrain.getSteerAssist();
	}

	/**
	 * Angular speed of the rear wheel.
	 */
	public float getRearWheelSpeed() {
		return drivetrain.getBoostLevel();
	}

	/**
	 * The rpm bar's zones: below the first limit it is blue, then yellow from the shift-down
	 * point, green from the shift-up point and red from the cut-off up to the maximum rpm.
	 */
	public int getFirstLimit() {
		return (int) getShiftDownRpm();
	}

	public int getSecondLimit() {
		return (int) getShiftUpRpm();
	}

	public int getThirdLimit() {
		return (int) getCutOffRpm();
	}

	/**
	 * The lowest rpm the engine runs at, the floor of the rpm bar's markers.
	 */
	public int getIdleRpm() {
		return drivetrain.getSnapshot().getControls().getIdleRpm();
	}

	/**
	 * The car's static data has arrived: the rpm range that scales the rpm bars is known.
	 */
	public boolean isValid() {
		return getMaxRpm() > 0;
	}

	/**
	 * The transmission mode's value (Gearbox.ShiftMode: 0 automatic, 1 semi-automatic, 2 manual),
	 * -1 before the first state arrives.
	 */
	public int getState() {
		Gearbox.ShiftMode mode = drivetrain.getShiftMode();
		// A null mode maps to NONE's value.
		return mode != null ? mode.getValue() : Gearbox.ShiftMode.NONE.getValue();
	}

	public float getPositionX() {
		return drivetrain.getHeadPosition().x;
	}

}
