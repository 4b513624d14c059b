/*
 * Widens a GameCamera's field of view between a minimum and maximum as the target moves faster
 * along the camera's flattened view direction.
 */
package app.camera.effect;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;

import app.camera.GameCamera;
import engine.steering.Movable;

/**
 * Altering the field of view according to speed.
 */
public class FieldOfViewEffect extends SpeedEffect {

	private float minFieldOfView = 50;
	
	private float maxFieldOfView = 75;

	@Override
	public void update(float deltaTime, Camera camera, Movable targetModel) {
		if (camera == null) {
			return;
		}
		if (targetModel == null) {
			return;
		}
		if (camera instanceof GameCamera) {
			GameCamera gameCamera = (GameCamera) camera;
			// Relative speed is used, so moving backwards gives a negative value that clamps to 0
			// and the minimum field of view. The first measured frame also yields 0.
			float progress = this.normalizedSpeed(deltaTime, camera, targetModel, true);
			// Example: progress 0.5 gives 50 + 25 × 0.5 = 62.5.
			float targetFieldOfView = minFieldOfView + (((maxFieldOfView - minFieldOfView) * progress));
			targetFieldOfView = MathUtils.clamp(targetFieldOfView, minFieldOfView, maxFieldOfView);
			gameCamera.fieldOfView = targetFieldOfView;
		}
	}
	
}
