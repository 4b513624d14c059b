/*
 * Models engine rpm and a torque curve sampled from evenly spaced points. Builder sets the limits,
 * curve and points, and build() calls prepareGears, which derives the rpm spacing that
 * lookupTorque indexes by. getTorque caches lookupTorque scaled by boost. updateRpm moves rpm each
 * frame through stall, rise or fall, redline and limiter steps, and setRpm clamps writes from
 * outside. throttle doubles as a stall timer: reset() sets it to 0 and updateRpm counts it back
 * up.
 */
package app.vehicle.drivetrain;

import app.game.core.CheckedDouble;
import app.game.core.CheckedFloat;
import app.vehicle.wheel2.Drivable;
import app.car.tuning.ScaleTable;
import car.PartPoint;
import app.util2.Logger;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

public class EngineModel {
	public static boolean enabled;

	private static final String TAG = "d";
	private ScaleTable torqueCurve = new ScaleTable();
	private float minRpm;
	private float idleRpm;
	private float boost = 0;
	private int gearIndex = 0;
	private int shiftMode = 0;

	private CheckedDouble rpm = new CheckedDouble("rpm", 0);
	private CheckedFloat maxRpm = new CheckedFloat(0);
	private CheckedFloat ratedRpm = new CheckedFloat(0);

	/**
	 * Starts at 1000, so a new model is not stalled; isStalled() holds at 0.1 or below.
	 */
	private float throttle = 1000;
	private boolean ecoMode = false;
	private boolean sportMode = false;
	private double lowTorque = 0;
	private double highTorque = 0;
	private double rpmStep = 0;
	private PartPoint lowerPoint = null;
	private PartPoint upperPoint = null;

	/**
	 * getTorque's cache is keyed on rpm and boost only; eco, sport and gearbox-lock state are not
	 * part of the key.
	 */
	private double cachedTorque = 0.0d;
	private int lastRpm = 0;
	private double lastBoost = 0.0f;
	private int pointCount = 0;

	private final Drivable vehicle;
	private Array<PartPoint> points;

	public EngineModel(Drivable vehicle) {
		this.vehicle = vehicle;
		this.points = new Array<>();
	}

	public static Builder builder(Drivable vehicle) {
		return new Builder(vehicle);
	}

	public float getRatedRpm() {
		return ratedRpm.get();
	}

	/**
	 * Returns the value given to Builder.setIdleRpm, while getIdleRpm returns the one given to
	 * setMinRpm.
	 */
	public float getMinRpm() {
		return idleRpm;
	}

	public float getMaxRpm() {
		return maxRpm.get();
	}

	public float getIdleRpm() {
		return minRpm;
	}

	public double getRpm() {
		return rpm.get();
	}

	public double getTorque(int rpm, float boost) {
		if (rpm != this.lastRpm || boost != this.lastBoost) {
			this.lastRpm = rpm;
			this.lastBoost = boost;
			// Example: lookupTorque 200 and boost 10 give 200 * 1.689476 ≈ 337.9, rounded to 338.
			this.cachedTorque = Math.round(this.lookupTorque(rpm) * (1 + (boost * 0.0689476f)));
		}

		return this.cachedTorque;
	}

	/**
	 * Also sets lowerPoint, upperPoint, lowTorque and highTorque as side effects; the two points
	 * are reset to null at the start of each call.
	 */
	public float lookupTorque(float rpm) {
		this.lowerPoint = null;
		this.upperPoint = null;
		float t;

		if (this.isStalled())
			return 0;

		double current = rpm;
		// Example: maxRpm 7000 with 8 points gives rpmStep 1000, so 2500 rpm uses points 2 and 3.
		// Below 0 or past the last index, the result is 0.
		int i = (int) (current / this.rpmStep);
		if (i < 0 || i >= this.points.size)
			return 0;

		if (i == this.points.size - 1)
			return this.points.get(i).getY();

		this.lowerPoint = this.points.get(i);
		this.upperPoint = this.points.get(i + 1);
		if (this.lowerPoint == null || this.upperPoint == null) {
			Logger.error2(TAG, "RPM out of range: " + rpm);
			return 0;
		}

		// Point X values are multiplied by rpmStep, so they act as indices on the rpm grid. With X
		// 2 and 3, 2500 rpm gives t = 500 / 1000 = 0.5.
		current -= this.lowerPoint.getX() * this.rpmStep;
		double total = (this.upperPoint.getX() * this.rpmStep - this.lowerPoint.getX() * this.rpmStep);
		t = MathUtils.clamp((float) (current / total), 0.0f, 1.0f);
		// Rounds to three decimals, e.g. 0.12345 becomes 0.123.
		t = MathUtils.round(t * 1000f) / 1000f;
		// A point with Y of 0 or below contributes 0 instead of Y plus its curve sample.
		this.lowTorque = this.lowerPoint.getY() > 0 ? this.lowerPoint.getY() + this.torqueCurve.sample((float) (this.lowerPoint.getX() * this.rpmStep)) : 0;
		this.highTorque = this.upperPoint.getY() > 0 ? this.upperPoint.getY() + this.torqueCurve.sample((float) (this.upperPoint.getX() * this.rpmStep)) : 0;

		// Eco takes precedence over sport. The gearbox-lock factor multiplies on top, so eco plus
		// lock leaves 0.09 of the torque.
		if (ecoMode) {
			this.lowTorque *= 0.3f;
			this.highTorque *= 0.3f;
		} else if (sportMode) {
			this.lowTorque *= 0.8f;
			this.highTorque *= 0.8f;
		}

		if (vehicle.getGearbox().isLocked()) {
			this.lowTorque *= 0.3f;
			this.highTorque *= 0.3f;
		}

		// pow3Out rises from a zero lower point, pow3In falls to a zero upper point, and two
		// non-zero points interpolate linearly.
		if (this.lowTorque == 0)
			return Interpolation.pow3Out.apply((float) this.lowTorque, (float) this.highTorque, t);

		if (this.highTorque == 0)
			return Interpolation.pow3In.apply((float) this.lowTorque, (float) this.highTorque, t);

		return Interpolation.linear.apply((float) this.lowTorque, (float) this.highTorque, t);
	}

	public boolean isStalled() {
		return throttle <= 0.1f;
	}

	public boolean isEcoMode() {
		return ecoMode;
	}

	public boolean isSportMode() {
		return sportMode;
	}

	/**
	 * Heat damage ExhaustTemp has set: 0 none, 1 overheating (sport mode, torque x0.8), 2
	 * overheated (eco mode, torque x0.3).
	 */
	public int getWear() {
		if (ecoMode) {
			return 2;
		}
		return sportMode ? 1 : 0;
	}

	/**
	 * Stalls the model until updateRpm counts throttle back above 0.1.
	 */
	public void reset() {
		throttle = 0.0f;
	}

	public void setEcoMode(boolean b) {
		ecoMode = b;
		// Unlike setSportMode, this also calls deactivate on the vehicle.
		vehicle.deactivate();
	}

	public void setSportMode(boolean b) {
		sportMode = b;
	}

	public void setRpm(double rpm) {
		// Clamps to [minRpm, maxRpm].
		this.rpm.set(MathUtils.clamp(rpm, minRpm, maxRpm.get()));
	}

	/**
	 * Example stall: after reset() with delta 0.016, the first seven calls each call shutdown;
	 * throttle reaches about 0.112 during the seventh, so rpm can rise in that same call.
	 */
	public void updateRpm(float delta, boolean throttleOn, float speed, float restoreSpeed, boolean limiterOn, int limit) {
	
		// check for stalling
		if (this.isStalled()) {
			this.throttle += delta;

			vehicle.shutdown();
		}

		// current level, rising or falling
		if (throttleOn) {

			// Rises only when not stalled and isRunning() is false, capped at maxRpm.
			if (!this.isStalled() && !vehicle.isRunning()) {
				rpm.add(speed * delta);
				if (rpm.get() > maxRpm.get()) {
					rpm.set(maxRpm.get());
				}
			}
		} else {
			// Falls only while isRunning() is false, but the floor at minRpm applies either way.
			if (!vehicle.isRunning()) {
				rpm.subtract(restoreSpeed * delta);
			}
			if (rpm.get() <= minRpm) {
				rpm.set(minRpm);
			}
		}

		// redline reached?
		if (vehicle.getOwner().getValue() >= maxRpm.get() - 10f) {
			// go back to starter rpm
			rpm.set(this.idleRpm);
			// Zeroing throttle stalls the model again, so the following calls count the timer up
			// and call shutdown.
			this.throttle = 0;
		}

		// level restricted by RPM limiter?
		if (limiterOn && rpm.get() >= limit) {
			// cap to max
			rpm.set(limit);

			// The limiter writes rpm directly, without setRpm's clamp, and then calls refresh.
			vehicle.refresh();
		}
	}

	public void prepareGears() {
		this.pointCount = this.points.size;
		// Float division. Example: maxRpm 7000 and 8 points give 1000; a single point gives
		// infinity, which maps every finite rpm to index 0.
		this.rpmStep = maxRpm.get() / (pointCount - 1);
		this.shiftMode = MathUtils.clamp(this.shiftMode, 0, 3);
	}

	public static class Builder {
		private EngineModel model = null;

		private Builder(Drivable vehicle) {
			model = new EngineModel(vehicle);
		}

		/**
		 * Call after all setters: rpmStep comes from maxRpm and the points as they are at this
		 * moment.
		 */
		public EngineModel build() {
			model.prepareGears();
			return model;
		}

		public void setRatedRpm(float v) {
			model.ratedRpm.set(v);
		}

		public void setIdleRpm(float v) {
			model.idleRpm = v;
		}

		public void setMaxRpm(float v) {
			model.maxRpm.set(v);
		}

		public void setMinRpm(float v) {
			model.minRpm = v;

		}

		public void setGearIndex(int value) {
			model.gearIndex = value;
		}

		public void setTorqueCurve(ScaleTable table) {
			model.torqueCurve.copyFrom(table);
		}

		public void setPoints(Array<PartPoint> p) {
			// Replaces any earlier points and adds the result of each point's copy().
			model.points.clear();

			for (int i = 0; i < p.size; i++) {
				PartPoint pt = p.get(i).copy();
				model.points.add(pt);
			}
		}

		public void setBoost(float boost) {
			model.boost = boost;
		}
	}
}
