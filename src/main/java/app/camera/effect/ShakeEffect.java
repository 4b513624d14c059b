/*
 * Shakes the camera harder as the target moves faster, by driving a private OrbitEffect with a
 * jittery wave. Each update turns the target's absolute speed into an interpolated progress value.
 * That value is mapped onto the amplitude ranges and onto an orbit speed from 2 to 8. The orbit is
 * then updated directly, so its steering offset changes in the same frame. All amplitude ranges
 * default to 0, so no shake is visible until the max amplitude setters are called.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

import engine.steering.Movable;

/**
 * Shakes camera among to speed.
 */
public class ShakeEffect extends SpeedEffect {

	/**
	 * This orbit is never added to an EffectList; ShakeEffect calls its update itself, with fresh
	 * settings each frame.
	 */
	private OrbitEffect orbit;

	private float minAmplitudeX;
	private float maxAmplitudeX;
	private float minAmplitudeY;
	private float maxAmplitudeY;

	final private float minSpeed = 2;
	final private float maxSpeed = 8;

	public ShakeEffect() {
		this.orbit = new OrbitEffect().setSpeed(2).setWave(new ShakeWave());
		this.minAmplitudeX = 0;
		this.maxAmplitudeX = 0;
		this.minAmplitudeY = 0;
		this.maxAmplitudeY = 0;
	}

	/**
	 * Method to make it clear what's happening
	 * @param progress
	 * @param a
	 * @param b
	 * @return
	 */
	private float lerp(float progress, float a, float b) {
		// Needed because interpolations such as swing or elastic can return values outside 0 to 1.
		progress = MathUtils.clamp(progress, 0, 1); //Assure progress is within limits
		return a + ((b - a) * progress); //Lerp :)
	}

	@Override
	public void update(float deltaTime, Camera camera, Movable targetModel) {
		// Absolute speed, so reversing shakes as much as driving forward. The first measured frame
		// gives 0 and therefore the minimum shake.
		float progress = this.interpolatedSpeed(deltaTime, camera, targetModel, false);
		float amplX = this.lerp(progress, this.minAmplitudeX, this.maxAmplitudeX);
		float amplY = this.lerp(progress, this.minAmplitudeY, this.maxAmplitudeY);
		// Not clamped like the amplitudes. For example, progress 0.5 gives 2 + 6 × 0.5 = 5.
		float speed = this.minSpeed + (this.maxSpeed - this.minSpeed) * progress;
		this.orbit.setSpeed(speed);
		this.orbit.setAmplitudeX(amplX);
		this.orbit.setAmplitudeY(amplY);
		this.orbit.update(deltaTime, camera, targetModel);
	}

	public ShakeEffect setMaxAmplitudeX(float maxAmplitudeX) {
		this.maxAmplitudeX = maxAmplitudeX;
		return this;
	}

	public ShakeEffect setMaxAmplitudeY(float maxAmplitudeY) {
		this.maxAmplitudeY = maxAmplitudeY;
		return this;
	}

	public ShakeEffect setMinAmplitudeX(float minAmplitudeX) {
		this.minAmplitudeX = minAmplitudeX;
		return this;
	}

	public ShakeEffect setMinAmplitudeY(float minAmplitudeY) {
		this.minAmplitudeY = minAmplitudeY;
		return this;
	}

	private static class ShakeWave implements OrbitEffect.WaveFunction {

		public ShakeWave() {

		}

		@Override
		public float sampleX(float t) {
			// A sum of sines at 1, 5 and 11 times the base rate plus a cosine at 3 times gives an
			// irregular path. Its magnitude is at most 1 + 0.5 + 0.25 + 1 = 2.75, so actual
			// displacement can reach 2.75 times the set amplitude.
			return (float) (Math.sin(t) + Math.sin(5 * t) * 0.5 + Math.sin(11 * t) * 0.25 + Math.cos(3 * t));
		}

		@Override
		public float sampleY(float t) {
			// Mirrors sampleX with sine and cosine swapped, so the two axes stay out of phase.
			return (float) (Math.cos(t) + Math.cos(5 * t) * 0.5 + Math.cos(11 * t) * 0.25 + Math.sin(3 * t));

		}

	}
}
