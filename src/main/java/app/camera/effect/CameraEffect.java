package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;

import app.camera.Prioritized;
import engine.steering.Movable;

/**
 * Interface for camera effect.
 */
public interface CameraEffect extends Prioritized {

	/**
	 * Update method called after {@link #apply}. All transformation values should be applied here.
	 */
	void update(float deltaTime, Camera camera, Movable targetModel);
	
	/**
	 * Apply method is applied once at effect first call.
	 */
	void apply(Camera camera, Movable targetModel);

}
