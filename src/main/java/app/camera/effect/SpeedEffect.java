package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;

import engine.steering.Movable;

/**
 * Effect that alters any value according to active moving target.
 */
public abstract class SpeedEffect extends CameraEffectBase {

	/**
	 * The first measurement only records the position and returns 0, because no previous sample
	 * exists yet.
	 */
	private boolean initialized = false;

	private Vector3 previousPosition = new Vector3(0, 0, 0);

	private Vector3 currentPosition = new Vector3(0, 0, 0);

	protected float minValue = 0;

	protected float maxValue = 300;
	
	/**
	 * Optional progress source to resolve speed.
	 */
	protected ProgressSource speedSource;

	protected Interpolation interpolation = Interpolation.linear;

	private Vector3 delta = new Vector3(0, 0, 0);

	private Vector3 flatDirection = new Vector3(0, 0, 0);

	protected boolean useSpeedSource = true;

	/**
	 * Default speed calculation method assuming speed is change in distance related to time.
	 * @param deltaTime
	 * @param camera
	 * @param targetModel
	 * @return Speed in kilometers/hour - always absolute.
	 */
	public float computeSpeed(float deltaTime, Camera camera, Movable targetModel) {
		// Reads the positions stored by measureSpeed, so it gives the current speed only when
		// called from there before previousPosition is updated. For example, 0.5 units in 0.02 s
		// is 25 per second, which is 90 km/h.
		delta.set(this.currentPosition).sub(this.previousPosition);				
		return this.toKilometersPerHour(delta.len() / deltaTime);
	}

	/**
	 * Calculates speed of the target.
	 * Uses evaluate method of {@link ProgressSource} to retrieve speed when set.
	 * 
	 * @param deltaTime
	 * @param camera
	 * @param targetModel
	 * @return Speed
	 */
	protected float measureSpeed(float deltaTime, Camera camera, Movable targetModel, boolean calculateRelative) {

		// A null camera or target returns 0 without touching the stored positions.
		if (camera == null) {
			return 0;
		}

		if (targetModel == null) {
			return 0;
		}
		
		//We need to have the current position of moving object.
		currentPosition.set(targetModel.getPosition());

		//We need to initialize any previous stored data
		if (!initialized) {
			previousPosition.set(this.currentPosition);
			initialized = true;
			return 0;
		}

		//Use the speed source when set, else compute speed from the distance moved.
		float speed;
		// A set speed source replaces the measured speed, but the position tracking below still
		// runs.
		if (this.useSpeedSource && this.speedSource != null) {
			speed = this.speedSource.evaluate(deltaTime, camera, targetModel);
		} else {
			speed = this.computeSpeed(deltaTime, camera, targetModel);
		}
		
		//We need the delta position
		delta.set(this.currentPosition).sub(this.previousPosition);

		//We need to flat the delta direction to get reliable results
		delta.y = 0;
		// Flattened to the ground plane; a zero move stays zero, giving a dot product of 0.
		delta.nor();
		
		//We need to flat camera direction to
		flatDirection.set(camera.direction);
		flatDirection.y = 0;
		flatDirection.nor();
		
		// This must follow the speed and delta reads above, because they need the old position.
		this.previousPosition.set(currentPosition);

		//To ensure speed (delta position) is in positive perspective of camera, we use dot product to cut speed contribution
		float dot = flatDirection.dot(delta);
		// Relative speed is scaled by the cosine between the motion and the camera heading, so
		// backing away gives a negative value.
		return (calculateRelative) ? speed * dot : speed;
	}

	/**
	 * Normalized means it is scaled between min and max value.
	 * 
	 * @param deltaTime
	 * @param camera
	 * @param targetModel
	 * @return
	 */
	protected float normalizedSpeed(float deltaTime, Camera camera, Movable targetModel, boolean calculateRelative) {
		float speed = this.measureSpeed(deltaTime, camera, targetModel, calculateRelative);
		// With the defaults of 0 and 300, 150 km/h gives 0.5; results are clamped to the range 0
		// to 1.
		float progress = (speed - this.minValue) / (this.maxValue - this.minValue);
		progress = MathUtils.clamp(progress, 0, 1);
		return progress;
	}

	protected float interpolatedSpeed(float deltaTime, Camera camera, Movable targetModel, boolean calculateRelative) {
		float progress = this.normalizedSpeed(deltaTime, camera, targetModel, calculateRelative);
		// Applied after clamping; linear interpolation leaves progress unchanged.
		progress = this.interpolation.apply(progress);
		return progress;
	}

	public SpeedEffect setInterpolation(Interpolation interpolation) {
		this.interpolation = interpolation;
		return this;
	}

	public SpeedEffect setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		return this;
	}

	public SpeedEffect setMinValue(float minValue) {
		this.minValue = minValue;
		return this;
	}
	
	public SpeedEffect setSpeedSource(ProgressSource speedSource) {
		this.speedSource = speedSource;
		return this;
	}
	
	private float toKilometersPerHour(float metersPerSecond) {
		return metersPerSecond * 3.6f;
	}

	@Override
	protected void onApply(Camera camera, Movable targetModel) {
		//Nothing to apply on speed effects
	}
}
