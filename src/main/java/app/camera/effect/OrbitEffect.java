/*
 * Makes a GameCamera circle around its steering target by rewriting the steering offset each
 * frame. A wave function is sampled at an accumulated time, and the two samples are scaled by the
 * amplitudes. They are then converted into a sideways and vertical offset in the camera's own
 * frame, scaled by the viewport size. The time advances by deltaTime × speed after each update, so
 * speed sets how fast the path is traced. The three Vector3 fields are reused on every call, so
 * computeOffset always returns the same result instance.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import app.camera.GameCamera;
import engine.steering.Movable;
import engine.steering.SteeringBase;
import engine.steering.SteeringBehavior;

public class OrbitEffect extends CameraEffectBase {

	/**
	 * Accumulated wave phase; it grows on every update, even when the camera is not a GameCamera.
	 */
	private float time;
	private float amplitudeX;
	private float amplitudeY;
	private float speed;
	private WaveFunction wave;
	private Vector3 offsetVector;
	private Vector3 right;
	private Vector3 result;

	public OrbitEffect() {
		this.time = 0;
		this.amplitudeX = 50;
		this.amplitudeY = 50;
		this.speed = 1;
		this.wave = new SineCosineWave();

		this.offsetVector = new Vector3();
		this.right = new Vector3();
		this.result = new Vector3();
	}

	@Override
	public void update(float deltaTime, Camera camera, Movable targetModel) {
		
		//Set longitude and latitude offsets if supported.
		if (camera instanceof GameCamera) {	
			GameCamera gamer = (GameCamera) camera;		
			SteeringBehavior controller = (gamer).getController();
			if (controller instanceof SteeringBase) {
				SteeringBase magnet = (SteeringBase) controller;		
				Vector3 offset = magnet.getOffset();
				// The horizontal offset comes from sampleY and the vertical offset from sampleX.
				// With SineCosineWave at time 0, that gives a longitude offset of cos(0) × 50 = 50
				// and a latitude offset of 0.
				float longOffset = wave.sampleY(time) * this.amplitudeX;
				float latOffset = wave.sampleX(time) * this.amplitudeY;
				offset = this.computeOffset(camera, longOffset, latOffset);
				// Only SteeringBase controllers get the offset; any other controller leaves the
				// orbit with no visible effect.
				magnet.setOffset(offset);
			}
		}

		//Increment time at the end.
		this.time += (deltaTime * this.speed);
	}

	@Override
	protected void onApply(Camera camera, Movable targetModel) {
	}
	
	/**
	 * Calculates the offset vector.
	 * @param camera
	 * @param horizontallyMovement
	 * @param verticallyMovement
	 * @return
	 */
	protected Vector3 computeOffset(Camera camera, float horizontallyMovement, float verticallyMovement) {
		float vWidth = camera.viewportWidth;
		float vHeight = camera.viewportHeight;
		// Vertical part: camera up scaled by -(vertical / viewport height). For example, 50 on a
		// 500-high viewport gives up × -0.1. A zero viewport height makes the scale infinite or
		// NaN.
		this.offsetVector.set(camera.up).scl(-(verticallyMovement / vHeight));
		this.right.set(camera.direction);
		// Computes direction × up inline, giving the camera's right-hand axis.
		this.right.set(camera.direction.y * camera.up.z - camera.direction.z * camera.up.y, camera.direction.z * camera.up.x - camera.direction.x * camera.up.z, camera.direction.x * camera.up.y - camera.direction.y * camera.up.x);
		// Horizontal part scales that axis by -(horizontal / viewport width), the same way the
		// vertical part uses the height.
		this.right.scl(-(horizontallyMovement / vWidth));
		this.result.set(this.offsetVector).add(this.right);
		return this.result;
	}	

	public OrbitEffect setAmplitudeX(float amplitudeX) {
		this.amplitudeX = amplitudeX;
		return this;
	}

	public OrbitEffect setAmplitudeY(float amplitudeY) {
		this.amplitudeY = amplitudeY;
		return this;
	}

	public OrbitEffect setSpeed(float speed) {
		this.speed = speed;
		return this;
	}

	public OrbitEffect setWave(WaveFunction wave) {
		// A null wave falls back to a plain sine/cosine wave, so sampling never meets null.
		this.wave = (wave != null) ? wave : new SineCosineWave();
		return this;
	}

	/**
	 * Maps time to a 2D point; sampleX drives vertical movement and sampleY drives horizontal
	 * movement in update.
	 */
	public static interface WaveFunction {
		public float sampleX(float t);

		public float sampleY(float t);
	}

	/**
	 * Traces a unit circle, giving a smooth steady orbit.
	 */
	public static class SineCosineWave implements WaveFunction {
		@Override
		public float sampleX(float t) {
			return (float) Math.sin(t);
		}

		@Override
		public float sampleY(float t) {
			return (float) Math.cos(t);
		}
	}

}
